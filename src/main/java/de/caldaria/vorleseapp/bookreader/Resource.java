/*
 * An immutable description of where a sound or image comes from: either a packaged resource id, or
 * a file path inside the expansion file. The two factories are the only way to build one.
 */
package de.caldaria.vorleseapp.bookreader;

public class Resource {
    private final int resourceId;
    private final String resourceFilePath;
    private final boolean expansionFile;

    private Resource(int resourceId, String resourceFilePath, boolean expansionFile) {
        this.resourceId = resourceId;
        this.resourceFilePath = resourceFilePath;
        this.expansionFile = expansionFile;
    }

    private Resource(int resourceId) {
        this(resourceId, null, false);
    }

    public static Resource createFromResouceId(int resourceId) {
        return new Resource(resourceId);
    }

    /**
     * Id 0 makes ResourceLoader's getResourceId() > 0 test fail, so it takes the expansion-file
     * branch.
     */
    public static Resource createFromExpansionFilePath(String resourceFilePath) {
        return new Resource(0, resourceFilePath, true);
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public String getResourceFilePath() {
        return resourceFilePath;
    }

    public boolean isExpansionFile() {
        return expansionFile;
    }
}

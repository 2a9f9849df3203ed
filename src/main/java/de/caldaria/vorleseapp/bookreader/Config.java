package de.caldaria.vorleseapp.bookreader;

/**
 * Compile-time switches. Branches guarded by these static final booleans are constant-folded by
 * Java.
 */
public class Config {
    public static final boolean ADMIN_MODE = false;

    /**
     * If {@code true} it loads assets from an expansion file.
     */
    public static final boolean LOAD_ASSETS_FROM_EXPANSION = true;

    /**
     * Controls which structure an expansion file has.
     */
    public static final ExpansionFileStructure EXPANSION_FILE_STRUCTURE = ExpansionFileStructure.SIMPLIFIED;
    /**
     * Chooses how paths inside the expansion file are laid out.
     */
    public enum ExpansionFileStructure {
        ANDROID_COMPATIBLE,

        /**
         * Resource files like images and sounds are named and structured directly the way they
         * are used in code.
         */
        SIMPLIFIED
    }
}

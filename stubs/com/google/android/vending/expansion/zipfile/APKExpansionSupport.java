/*
 * Stand-in for APKExpansionSupport of Google's APK expansion zip library, which no package
 * registry serves. Written from this app's calls: it opens the main expansion file that the store
 * puts into the app's OBB folder.
 */
package com.google.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /**
     * @return the main expansion file "main.<mainVersion>.<package>.obb" of the OBB folder, or
     * null when there is none. Patch files are not read: the app asks for patch version 0 only.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
            throws IOException {
        File obbDir = context.getObbDir();
        if (obbDir == null) {
            return null;
        }
        File mainFile = new File(obbDir, "main." + mainVersion + "." + context.getPackageName() + ".obb");
        return mainFile.isFile() ? new ZipResourceFile(mainFile) : null;
    }
}

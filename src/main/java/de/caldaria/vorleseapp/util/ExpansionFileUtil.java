package de.caldaria.vorleseapp.util;

import android.content.Context;
import android.util.Log;

import com.google.android.vending.expansion.zipfile.APKExpansionSupport;
import com.google.android.vending.expansion.zipfile.ZipResourceFile;

import de.caldaria.vorleseapp.bookreader.Config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds files inside the APK expansion zip by matching path patterns against entry names.
 */
public class ExpansionFileUtil {

  private static void logDebug(String msg) {
    Log.d(ExpansionFileUtil.class.getName(), msg);
  }

  private static void logError(Exception e) {
    Log.e(ExpansionFileUtil.class.getName(), "", e);
  }

  public static ZipResourceFile getZipResourceFile(final Context context) {
    try {
      // Main expansion version 224 is tried first, then 223, both with patch version 0. Returns
      // null if neither exists or reading fails.
      ZipResourceFile zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(context, 224, 0);
      if (zipResourceFile == null) {
        zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(context, 223, 0);
      }
      return zipResourceFile;
    }
    catch (IOException e) {
      logError(e);
    }
    return null;
  }

  /**
   * Returns the path of the file under consideration of sub-directories.
   *
   * @param filePaths     filePaths of the directory which is searched
   * @param languagePath  the part of filePaths containing the language code
   * @param directoryPath the regex containing the parent directory of the filePath to return
   * @param fileName      the file name of the file (without file extension)
   * @param fileExtension the file extension
   * @return the file path of the file if it is part of filePaths and null otherwise
   */
  public static String getPath(List<String> filePaths, String languagePath, String directoryPath, String fileName, String fileExtension) {
    if (filePaths == null || filePaths.isEmpty()) {
      logDebug("Failed to find file " + fileName);
      return null;
    }
    if (fileName == null || fileName.isEmpty()) {
      logDebug("Failed to find file " + fileName);
      return null;
    }

    // Parts are joined as raw regex, not escaped. languagePath "de/", directoryPath "raw",
    // fileName "page1" and extension "mp3" give "de/.*raw.*page1\.mp3".
    String regex = "";
    if (languagePath != null && !languagePath.isEmpty()) {
      regex += languagePath;
    }
    regex += ".*";
    if (directoryPath != null && !directoryPath.isEmpty()) {
      regex += directoryPath + ".*";
    }
    regex += fileName + "\\.";
    if (fileExtension != null && !fileExtension.isEmpty()) {
      regex += fileExtension;
    } else {
      // Without an extension, any three- or four-character suffix after the dot is accepted.
      regex += ".{3,4}"; // any file extension with three or four characters
    }

    if (regex.isEmpty()) {
      logDebug("Failed to find file " + fileName);
      return null;
    }

    // String.matches must match the whole path, so languagePath has to be its start. The first
    // matching path in list order wins.
    for (String filePath : filePaths) {
      if (filePath.matches(regex)) {
        return filePath;
      }
    }
    logDebug("Failed to find file " + fileName);
    return null;
  }

  /**
   * Get the path of a sound.
   *
   * @param filePaths    the paths of files (in the APK expansion zip file)
   * @param languagePath if there are multiple languages in the APK expansion zip file
   * @param soundName    the name of the sound (without file extension)
   * @return the path of the sound including language
   */
  public static String getSoundPath(List<String> filePaths, String languagePath, String soundName) {
    // The SIMPLIFIED layout keeps sounds under "animationen" or "sounds". The other layout keeps
    // them under "raw".
    if (Config.EXPANSION_FILE_STRUCTURE == Config.ExpansionFileStructure.SIMPLIFIED) {
      return getPath(filePaths, languagePath, "(animationen|sounds)", soundName, "mp3");
    }
    return getPath(filePaths, languagePath, "raw", soundName, "mp3");
  }

  /**
   * Get the path of a drawable.
   *
   * @param filePaths    the paths of files (in the APK expansion zip file)
   * @param languagePath if there are multiple languages in the APK expansion zip file
   * @param drawableName the name of the drawable (without the file extension)
   * @return the path of the drawable including the language
   */
  public static String getDrawablePath(List<String> filePaths, String languagePath, String drawableName) {
    if (Config.EXPANSION_FILE_STRUCTURE == Config.ExpansionFileStructure.SIMPLIFIED) {
      // The "/" alternative matches any directory, so PNGs at any depth are found. The other
      // layout accepts any three- or four-character extension under "drawable".
      return getPath(filePaths, languagePath, "(/|animationen|hintergruende)", drawableName, "png");
    }
    return getPath(filePaths, languagePath, "drawable", drawableName, null);
  }

  /**
   * Get the path of an asset.
   *
   * @param filePaths    the paths of files (in the APK expansion zip file)
   * @param languagePath if there are multiple languages in the APK expansion zip file
   * @param assetName    the name of the asset (without the file extension)
   * @return the path of the asset including the language
   */
  public static String getAssetPath(List<String> filePaths, String languagePath, String assetName) {
    if (Config.EXPANSION_FILE_STRUCTURE == Config.ExpansionFileStructure.SIMPLIFIED) {
      // No directory constraint applies: any path containing the language part and the name
      // matches.
      return getPath(filePaths, languagePath, null, assetName, null);
    }
    return getPath(filePaths, languagePath, "assets", assetName, null);
  }

  /**
   * Get input stream for an expansion file drawable.
   *
   * @param zipResourceFile            the .zip file containing all expansion files
   * @param expFileNamesWithExtensions the file names including their file extension of all expansion files
   * @param languagePath               if there are multiple languages in the APK expansion zip file
   * @param drawableName               the name of the drawable (without the file extension)
   * @return an input stream for an expansion file drawable
   */
  public static InputStream getDrawableInputStream(ZipResourceFile zipResourceFile, List<String> expFileNamesWithExtensions, String languagePath, String drawableName) {
    String path = getDrawablePath(expFileNamesWithExtensions, languagePath, drawableName);
    // Returns null when the drawable is not found or the zip read fails. The caller owns and must
    // close the returned stream.
    if (path != null && !path.isEmpty()) {
      try {
        return zipResourceFile.getInputStream(path);
      }
      catch (IOException e) {
        logError(e);
      }
    }
    return null;
  }

  /**
   * Create a map from the file names (without path, prefix directory and file extension) to the
   * full path (including the prefix directory and file extension) of the
   * expansion files which are not directories and have a file extension.
   *
   * @param zipResourceFile the .zip file that contains all expansion files
   * @return a map from the file names (without path and file extension) to the
   * full path (including the prefix directory) of the expansion files
   */
  public static HashMap<String, List<String>> createFileNameToFilePathsMap(ZipResourceFile zipResourceFile) {
    HashMap<String, List<String>> expFileNamesToExpFileNamesWithExt = new HashMap<>();
    // create a regex that matches everything before and after the file name (without extension)
    Pattern pattern = Pattern.compile("^.+\\/(.+)\\..{3,4}$");
    Matcher matcher;

    ZipResourceFile.ZipEntryRO[] zipEntryROS = zipResourceFile.getAllEntries();
    String expFileNameWithExt;
    String expFileName;
    for (ZipResourceFile.ZipEntryRO zipEntryRO : zipEntryROS) {

      expFileNameWithExt = zipEntryRO.mFileName;
      matcher = pattern.matcher(expFileNameWithExt);
      if (matcher.matches()) {
        expFileName = matcher.group(1);
        List<String> expFileNamesWithExt;
        // One name in several directories, for example per language, collects all its paths under
        // one key in zip entry order.
        if ((expFileNamesWithExt = expFileNamesToExpFileNamesWithExt.get(expFileName)) == null) {
          expFileNamesWithExt = new ArrayList<>();
          expFileNamesToExpFileNamesWithExt.put(expFileName, expFileNamesWithExt);
        }

        expFileNamesWithExt.add(expFileNameWithExt);
      }
    }
    return expFileNamesToExpFileNamesWithExt;
  }

}

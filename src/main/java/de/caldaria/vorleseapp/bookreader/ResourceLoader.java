/*
 * A process-wide singleton that opens the expansion zip once on creation and maps bare file names
 * to their paths inside it. Each load method branches on the Resource in the same way. A positive
 * resource id loads from packaged resources, and an expansion path reads from the zip. Anything
 * else throws UnsupportedOperationException. Name-based lookups turn a file name and root folder
 * into a zip path through ExpansionFileUtil and that map. The get...Resource methods wrap the path
 * so it can go back into the load methods. I/O failures are logged and give null or no data source
 * instead of being thrown.
 */
package de.caldaria.vorleseapp.bookreader;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.vending.expansion.zipfile.ZipResourceFile;

import de.caldaria.vorleseapp.BuildConfig;
import de.caldaria.vorleseapp.model.Buch;
import de.caldaria.vorleseapp.util.ExpansionFileUtil;
import de.caldaria.vorleseapp.util.ImageUtil;
import de.caldaria.vorleseapp.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ResourceLoader is responsible for loading resources from the assets of the App.
 * It is also responsible of other types of resources. See {@link Resource} for more information.
 *
 * The ResouceLoader can retrieve assets from an expansion file.
 */
public class ResourceLoader {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile ResourceLoader instance;
    private final Application application;
    private ZipResourceFile zipResourceFile;
    private HashMap<String, List<String>> fileNameToFilePathsMap;


    private ResourceLoader(Application application) {
        this.application = application;
        init();
    }

    /**
     * Only the application passed on the first call is used; later arguments are ignored once the
     * instance exists.
     */
    public static ResourceLoader getInstance(Application application) {
        if (instance == null) {
            synchronized (ResourceLoader.class) {
                if (instance == null) {
                    instance = new ResourceLoader(application);
                }
            }
        }
        return instance;
    }

    /**
     * A missing expansion file throws IllegalStateException, which also comes out of getInstance
     * on first creation. Calling this again reopens the zip and rebuilds the map.
     */
    public void init() {
        zipResourceFile = ExpansionFileUtil.getZipResourceFile(application.getApplicationContext());
        if (zipResourceFile == null) {
            throw new IllegalStateException("Failed to load resource file");
        }
        fileNameToFilePathsMap = ExpansionFileUtil.createFileNameToFilePathsMap(zipResourceFile);
    }

    private Context getContext() {
        return application.getApplicationContext();
    }

    private ZipResourceFile getZipResourceFile() {
        return zipResourceFile;
    }

    /**
     * Returns null on IOException, and the image methods pass that null on to ImageUtil.
     */
    private InputStream getInputStreamFromExpansionFile(String resourceFilePath) {
        try {
            return getZipResourceFile().getInputStream(resourceFilePath);
        } catch (IOException e) {
            logError(e);
            return null;
        }
    }

    private void logError(Exception e) {
        Log.e(getClass().getName(), "", e);
    }

    public void loadImage(Resource resource, View backgroundImageView, boolean addAlpha) {
        // An expansion Resource has id 0 and skips the first branch. A Resource with id 0 or less
        // and no expansion flag, such as createFromResouceId(0), reaches the exception.
        if (resource.getResourceId() > 0) {
            ImageUtil.loadImage(getContext(), resource.getResourceId(), backgroundImageView, addAlpha);
        } else if (resource.isExpansionFile()) {
            ImageUtil.loadImage(getContext(), getInputStreamFromExpansionFile(resource.getResourceFilePath()),
                    backgroundImageView, addAlpha);
        } else {
            throw new UnsupportedOperationException("Not yet implemented.");
        }
    }

    public void loadImageAsync(Resource resource, View backgroundImageView, boolean addAlpha) {
        if (resource.getResourceId() > 0) {
            ImageUtil.loadImageAsync(getContext(), resource.getResourceId(), backgroundImageView, addAlpha);
        } else if (resource.isExpansionFile()) {
            ImageUtil.loadImageAsync(getContext(), getInputStreamFromExpansionFile(resource.getResourceFilePath()),
                    backgroundImageView, addAlpha, resource.getResourceFilePath());
        } else {
            throw new UnsupportedOperationException("Not yet implemented.");
        }
    }

    public Bitmap decodeSampledBitmap(Resource resource, int reqWidth, int reqHeight) {
        if (resource.getResourceId() > 0) {
            return ImageUtil.decodeSampledBitmap(getContext(), resource.getResourceId(), reqWidth, reqHeight);
        } else if (resource.isExpansionFile()) {
            return ImageUtil.decodeSampledBitmap(getInputStreamFromExpansionFile(resource.getResourceFilePath()), reqWidth, reqHeight);
        } else {
            throw new UnsupportedOperationException("Not yet implemented");
        }
    }

    /**
     * Only sets the data source. Preparing and starting the player stay with the caller.
     */
    public void loadSound(Resource resource, MediaPlayer mediaPlayer) {
        if (resource.getResourceId() > 0) {
            try {
                String packageName = BuildConfig.APPLICATION_ID;
                String mediaUriStr = "android.resource://" + packageName + "/" + resource.getResourceId();
                Uri mediaFileUri = Uri.parse(mediaUriStr);
                mediaPlayer.setDataSource(getContext(), mediaFileUri);
            } catch (IOException e) {
                logError(e);
            }
        } else if (resource.isExpansionFile()) {
            // Try-with-resources closes the descriptor after setDataSource returns. This is
            // allowed because MediaPlayer keeps its own copy of the file descriptor.
            try (AssetFileDescriptor assetFileDescriptor = getZipResourceFile().getAssetFileDescriptor(resource.getResourceFilePath())){
                // Read the sound from the expansion file via its file descriptor, offset and length.
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
            } catch (IOException e) {
                logError(e);
            }
        } else {
            throw new UnsupportedOperationException("Not yet implemented.");
        }
    }

    /**
     * Returns an empty list only when the map was never built. A name missing from a built map
     * still gives null.
     */
    private List<String> getFilePaths(String fileName) {
        if (fileNameToFilePathsMap != null) {
            return fileNameToFilePathsMap.get(fileName);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The name is resolved with no root folder. An IOException from reading the zip is logged and
     * null is returned.
     */
    public Buch loadBookInfo(String bookInfoFileName) {
        try {
            String filePath = ExpansionFileUtil.getAssetPath(getFilePaths(bookInfoFileName), null, bookInfoFileName);
            InputStream in = getZipResourceFile().getInputStream(filePath);
            return JsonUtil.parseBookInfo(in);
        } catch (IOException e) {
            logError(e);
            return null;
        }
    }

    /**
     * Existence is judged only by whether a non-empty path resolves; the zip entry itself is not
     * opened.
     */
    public boolean assetExists(String bookInfoFileName) {
        String filePath = ExpansionFileUtil.getAssetPath(getFilePaths(bookInfoFileName), null, bookInfoFileName);
        return filePath != null && !filePath.isEmpty();
    }

    /**
     * This method and the path methods below it read the map directly, so they need the map that
     * init builds.
     */
    public String getExpansionSoundPath(String resourceRootFolder, String fileName) {
        return ExpansionFileUtil.getSoundPath(fileNameToFilePathsMap.get(fileName), resourceRootFolder, fileName);
    }

    public Resource getExpansionSoundResource(String resourceRootFolder, String fileName) {
        return Resource.createFromExpansionFilePath(getExpansionSoundPath(resourceRootFolder, fileName));
    }

    public String getExpansionDrawablePath(String resourceRootFolder, String fileName) {
        return ExpansionFileUtil.getDrawablePath(fileNameToFilePathsMap.get(fileName), resourceRootFolder, fileName);
    }

    public Resource getExpansionDrawableResource(String resourceRootFolder, String fileName) {
        return Resource.createFromExpansionFilePath(getExpansionDrawablePath(resourceRootFolder, fileName));
    }

    public String getExpansionAssetPath(String resourceRootFolder, String fileName) {
        return ExpansionFileUtil.getAssetPath(fileNameToFilePathsMap.get(fileName), resourceRootFolder, fileName);
    }

    public Resource getExpansionAssetResource(String resourceRootFolder, String fileName) {
        return Resource.createFromExpansionFilePath(getExpansionAssetPath(resourceRootFolder, fileName));
    }

    /**
     * inJustDecodeBounds decodes only the image header, so no pixels are allocated. For example, a
     * 1600×1200 image gives 1.333.
     */
    public float getResourceDrawableWidthToHeightRatio(String resourceRootFolder, String drawableName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream backgroundImageInputStream = ExpansionFileUtil.getDrawableInputStream(zipResourceFile, fileNameToFilePathsMap.get(drawableName), resourceRootFolder, drawableName)) {
            BitmapFactory.decodeStream(backgroundImageInputStream, null, options);
        } catch (IOException e) {
            logError(e);
        }
        return (float) options.outWidth / (float) options.outHeight;
    }

    /**
     * The caller gets an open stream and is responsible for closing it.
     */
    public InputStream getDrawableInputStream(String resourceRootFolder, String fileName) {
        return ExpansionFileUtil.getDrawableInputStream(zipResourceFile, getFilePaths(fileName), resourceRootFolder, fileName);
    }

}

package de.caldaria.vorleseapp;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import de.caldaria.vorleseapp.bookreader.ResourceLoader;
import de.caldaria.vorleseapp.mainmenu.BookProductInfoRepository;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Does what the store and the phone do for the app: puts the expansion file that the build packs
 * into the app's OBB folder, and gives every sound a length, as the phone's decoder would. The
 * process-wide singletons of an earlier test are dropped, as a new process would.
 */
public class Host {

    public static final int SOUND_MILLIS = 500;

    public static Application setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        File obbFile = new File(System.getProperty("obb.file"));
        File obbDir = application.getObbDir();
        obbDir.mkdirs();
        Files.copy(obbFile.toPath(), new File(obbDir, obbFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
        for (Class<?> singleton : new Class<?>[]{ResourceLoader.class, BookProductInfoRepository.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return application;
    }
}

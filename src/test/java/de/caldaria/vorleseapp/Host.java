package de.caldaria.vorleseapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.caldaria.vorleseapp.bookreader.BookReaderActivity;
import de.caldaria.vorleseapp.bookreader.ResourceLoader;
import de.caldaria.vorleseapp.mainmenu.Args;
import de.caldaria.vorleseapp.mainmenu.BookProductInfoRepository;
import de.caldaria.vorleseapp.util.AppExecutors;
import de.caldaria.vorleseapp.util.ExpansionFileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does what the store and the phone do for the app: puts the expansion file that the build packs
 * into the app's OBB folder, gives every sound a length as the phone's decoder would, and lets time
 * pass frame by frame. The process-wide singletons of an earlier test are dropped, as a new process
 * would.
 */
public class Host {

    public static final int SOUND_MILLIS = 500;

    /**
     * Every MediaPlayer the app creates, oldest first.
     */
    public static final List<ShadowMediaPlayer> players = new ArrayList<>();

    public static Application setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        File obbFile = new File(System.getProperty("obb.file"));
        File obbDir = application.getObbDir();
        obbDir.mkdirs();
        Files.copy(obbFile.toPath(), new File(obbDir, obbFile.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Frames come every 16 ms as time passes, as on the phone, not all at once.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
        // A sound of the expansion file is known by where it starts in the file.
        DataSource.setFileDescriptorTransform((fileDescriptor, offset) -> "offset " + offset);
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        for (Class<?> singleton : new Class<?>[]{ResourceLoader.class, BookProductInfoRepository.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return application;
    }

    public static BookReaderActivity openBook(String bookId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class)
                .putExtra(Args.BOOK_ID, bookId);
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
        settle();
        return reader;
    }

    /**
     * @return how a player knows the sound at this path of the expansion file
     */
    public static DataSource sound(String path) throws Exception {
        try (AssetFileDescriptor descriptor = ExpansionFileUtil.getZipResourceFile(RuntimeEnvironment.getApplication())
                .getAssetFileDescriptor(path)) {
            return DataSource.toDataSource("offset " + descriptor.getStartOffset());
        }
    }

    /**
     * @return the sounds that play now
     */
    public static List<DataSource> playing() {
        return players.stream().filter(ShadowMediaPlayer::isReallyPlaying)
                .map(ShadowMediaPlayer::getDataSource).collect(Collectors.toList());
    }

    /**
     * @return the colour in the middle of what the view shows
     */
    public static int colour(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    /**
     * Lets the main thread and the background decoding run until both have nothing left to do.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            CountDownLatch latch = new CountDownLatch(1);
            AppExecutors.getInstance().getSingleExecutor().execute(latch::countDown);
            latch.await(5, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the given time pass as the phone does, drawing the screen every frame.
     */
    public static void frames(Activity activity, long millis) throws InterruptedException {
        View decorView = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decorView.draw(canvas);
        }
        settle();
    }
}

/*
 * Plays one sound resource as an animation action, loaded by the ResourceLoader into a new
 * MediaPlayer on each start. start and stop are synchronized and share the one player field. start
 * first stops any earlier player, so starting again restarts the sound rather than adding a second
 * one.
 */
package de.caldaria.vorleseapp.bookreader.animation;

import android.media.MediaPlayer;
import android.util.Log;

import de.caldaria.vorleseapp.bookreader.Resource;
import de.caldaria.vorleseapp.bookreader.ResourceLoader;

import java.io.IOException;

/**
 * Plays one sound. Each start gets a new MediaPlayer, which is released when the sound ends or is
 * stopped.
 */
public class PlaySound implements AnimationAction {

    private final ResourceLoader resourceLoader;
    private final Resource resource;
    private MediaPlayer mediaPlayer;

    public PlaySound(ResourceLoader resourceLoader, Resource resource) {
        this.resourceLoader = resourceLoader;
        this.resource = resource;
    }

    @Override
    public synchronized void start() {
        stop();
        mediaPlayer = new MediaPlayer();
        // The loader gives the player its source here, which must come before prepare.
        resourceLoader.loadSound(resource, mediaPlayer);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A sound that ends by itself releases its player too.
                stop();
            }
        });
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // If prepare fails, the error is logged and the player released, and start returns
            // without sound.
            Log.e(getClass().getName(), "", e);
            stop();
        }
    }

    @Override
    public synchronized void stop() {
        if (mediaPlayer == null) {
            return;
        }
        // The field is cleared after release, so a second stop, for example from completion after
        // a manual stop, returns at once.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }
}

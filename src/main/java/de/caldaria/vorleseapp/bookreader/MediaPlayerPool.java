/*
 * Holds one static list of MediaPlayer objects shared across the process, together with static
 * entry points that take a context and a media file id.
 */
package de.caldaria.vorleseapp.bookreader;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerPool {
    private static List<MediaPlayer> mediaPlayerPool = new ArrayList<>();


    private static void cleanUpMediaPlayerPool() {
        for (MediaPlayer mediaPlayer : mediaPlayerPool) {
            
        }
    }

    public static MediaPlayer create(Context context, int mediaFileId) {
        return  null;
    }
}

/*
 * Plays the sounds of one page's text segments one after another, making a new MediaPlayer for
 * each segment. start resumes a paused sound, moves past a segment that finished while paused, or
 * begins at segment 0. The completion listener then chains to the next segment that has a sound
 * and skips those without one. Each segment start reports its index to the OnStartListener. stop
 * releases the MediaPlayer and sets it to null, so pause and stop do nothing until a segment has
 * started.
 */
package de.caldaria.vorleseapp.bookreader;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import de.caldaria.vorleseapp.model.Seite;
import de.caldaria.vorleseapp.model.Textbaustein;

import java.io.IOException;

public class TextReaderPlayer {
	
	private MediaPlayer mediaPlayer;
	
	private ResourceLoader resourceLoader;
	
	/**
	 * Index of the segment loaded or last played. startNext searches onward from this index plus
	 * one.
	 */
	private int textBausteinIndex = 0;
	
	private final Activity activity;
	
	private final MediaPlayer.OnCompletionListener completionListener;
	
	private String resourceRootFolder;
	
	private Seite seite;
	
	private OnStartListener onStartListener = null;
	
	private PlayerState playerState = PlayerState.IDLE;
	
	public TextReaderPlayer(Activity activity, ResourceLoader resourceLoader, String resourceRootFolder, Seite seite) {
		this.activity = activity;
		this.resourceLoader = resourceLoader;
		this.resourceRootFolder = resourceRootFolder;
		this.seite = seite;
		
		completionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (isEndOfPlayback()) {
					playerState = PlayerState.END;
				} else if (playerState == PlayerState.PAUSED) {
					// Marks that the next start must move on to the following segment rather than
					// resume this finished one.
					playerState = PlayerState.PAUSED_INIT;
				} else {
					// stop releases the finished player, and startNext builds a new one. Example:
					// with segment sounds "a", "" and "b", when segment 0 completes, start(1)
					// skips index 1 and plays index 2.
					stop();
					startNext();
				}
			}
		};
	}
	
	private void notifyOnStartListener() {
		if (onStartListener != null) {
			onStartListener.onStart(textBausteinIndex);
		}
	}
	
	public void setOnStartListener(OnStartListener listener) {
		this.onStartListener = listener;
	}
	
	public void start() {
		if (playerState == PlayerState.PAUSED) {
			mediaPlayer.start();
			playerState = PlayerState.PLAYING;
			
		} else if (playerState == PlayerState.PAUSED_INIT) {
			startNext();
			
		} else {
			start(0);
		}
	}
	
	private void startNext() {
		start(textBausteinIndex + 1);
	}
	
	private void start(int startBausteinIndex) {
		final int index = findNextTextbausteinWithSound(startBausteinIndex);
		// No segment with a sound is left, so nothing plays and the index and state stay
		// unchanged.
		if (index < 0) return;
		
		textBausteinIndex = index;
		
		try {
			initMediaPlayer();
			
			mediaPlayer.start();
			playerState = PlayerState.PLAYING;
			notifyOnStartListener();
			
		} catch (IOException e) {
			Log.e(getClass().getName(), "", e);
		}
	}
	
	private int findNextTextbausteinWithSound(int startBausteinIndex) {
		// -100 is only a negative marker, and the caller tests for index < 0.
		if (startBausteinIndex < 0 || startBausteinIndex >= seite.getTextbausteine().size()) return -100;
		
		int index = startBausteinIndex;
		while (index < seite.getTextbausteine().size()) {
			final Textbaustein textbaustein = seite.getTextbausteine().get(index);
			if (textbaustein.getSound() != null && !textbaustein.getSound().equals("")) return index;
			index++;
		}
		return -100;
	}
	
	private boolean isEndOfPlayback() {
		// Example: with 3 segments this is true once the index reaches 2.
		return (textBausteinIndex >= seite.getTextbausteine().size() - 1);
	}
	
	private void initMediaPlayer() throws IOException {
		// Releases the previous segment's player and sets the state to STOPPED before a player is
		// set up for the new segment.
		stop();
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else {
			mediaPlayer.reset();
		}
		
		final Resource resource = Resource.createFromExpansionFilePath(resourceLoader.getExpansionSoundPath(resourceRootFolder, seite.getTextbausteine().get(textBausteinIndex).getSound()));
		resourceLoader.loadSound(resource, mediaPlayer);
		mediaPlayer.setOnCompletionListener(completionListener);
		// prepare runs synchronously and can throw IOException. start catches and logs it, so that
		// segment does not play.
		mediaPlayer.prepare();
	}
	
	public void pause() {
		// There is nothing to pause if no player exists, if playback is waiting to advance, or if
		// playback has ended.
		if (mediaPlayer == null || playerState == PlayerState.PAUSED_INIT || playerState == PlayerState.END) return;
		mediaPlayer.pause();
		playerState = PlayerState.PAUSED;
	}
	
	public void stop() {
		if (mediaPlayer == null) return;
		// The field is set to null after release, so no later call reaches a released player.
		if (mediaPlayer.isPlaying()) mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		mediaPlayer = null;
		playerState = PlayerState.STOPPED;
	}
	
	public boolean isPaused() {
		return (playerState == PlayerState.PAUSED || playerState == PlayerState.PAUSED_INIT);
	}
	
	public interface OnStartListener {
		void onStart(int textbausteinIndex);
	}
	
	private enum PlayerState {
		IDLE,
		PLAYING,
		PAUSED,
		PAUSED_INIT,
		STOPPED,
		END
	}
}

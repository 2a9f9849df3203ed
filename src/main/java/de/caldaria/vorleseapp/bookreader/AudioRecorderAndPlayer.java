/*
 * Records the reader's voice for the current book page into a per-page MP4 file in the app's files
 * folder and plays it back with a loudness boost, driven by two toggle buttons of
 * BookReaderActivity. One state field (IDLE, RECORDING or PLAYING) guards every start and stop
 * call, so recording and playback never run at once and a stop in the wrong state is ignored. Each
 * start method reports success, and the button handlers feed that result back into the toggle.
 * Playback returns to IDLE either through stopPlaying or through the completion listener when the
 * file ends.
 */
package de.caldaria.vorleseapp.bookreader;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.util.PermissionUtil;

import java.io.File;
import java.io.IOException;

public class AudioRecorderAndPlayer {

	/**
	 * Target gain for LoudnessEnhancer, which takes millibels, so 1500 means a boost of 15 dB.
	 */
	public static final int AUDIO_GAIN = 1500;

	private final BookReaderActivity bookReaderActivity;

	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	private LoudnessEnhancer loudnessEnhancer;

	private MediaPlayer.OnCompletionListener completionListener;

	private final PermissionUtil permissionUtil;

	public static final int REQUEST_CODE_RECORDING_PERMISSION = 128;

	public AudioRecorderAndPlayer(BookReaderActivity activity) {
		bookReaderActivity = activity;
		permissionUtil = new PermissionUtil(bookReaderActivity);

		// Makes the hardware volume keys adjust media volume while this activity is in front,
		// which is the stream the playback uses.
		bookReaderActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		final ToggleButton buttonRecord = bookReaderActivity.findViewById(R.id.button_aufnehmen);
		buttonRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				ToggleButton tb = (ToggleButton)v;
				if (tb.isChecked() == true){
					// The tap has already checked the toggle; writing back the start result
					// unchecks it again when recording could not start, for example without
					// permission or while playback runs.
					tb.setChecked(startRecording(getAudioFilePath()));
					//start recording
				}else{
					//stop recording
					stopRecording();
				}
			}
		});

		final ToggleButton buttonPlay = bookReaderActivity.findViewById(R.id.button_abspielen);
		buttonPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				ToggleButton tb = (ToggleButton)v;
				if (tb.isChecked() == true){
					// As with recording, a failed start (no recording for this page, an unplayable
					// file, or the recorder busy) turns the toggle back off.
					tb.setChecked(startPlaying(getAudioFilePath()));
					//start playing
				}else{
					//stop playing
					stopPlaying();
				}
			}
		});

		// Runs when playback reaches the end: it unchecks the play button and frees the player and
		// its enhancer, as stopPlaying does, so a new start is allowed from IDLE.
		completionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				buttonPlay.setChecked(false);
				mp.release();
				loudnessEnhancer.release();
				setCurrentState(State.IDLE);
			}
		};

	}

	/**
	 * Builds one file name per book folder and page, so each page keeps its own recording; e.g.
	 * resource folder X on page 3 gives <filesDir>/audio_recording_X_3.mp4.
	 */
	private String getAudioFilePath(){
		return bookReaderActivity.getFilesDir().getAbsolutePath() + "/audio_recording_" + bookReaderActivity.getResourceRootFolder() + "_" + bookReaderActivity.getCurrentPage() + ".mp4";
	}


	/**
	 * Starts recording the sound from the mic
	 *
	 * @param fileName of the file to record to
	 * @return true on success, false otherwise
	 */
	public boolean startRecording(String fileName) {
		if (getCurrentState() != State.IDLE) {
			return false;
		}

		// If the permission helper reports RECORD_AUDIO as not available, nothing is set up and
		// false comes back; nothing here retries, so the user has to tap again.
		if (!permissionUtil.requestPermission(Manifest.permission.RECORD_AUDIO, REQUEST_CODE_RECORDING_PERMISSION,
				bookReaderActivity.getResources().getString(R.string.permission_audio_recording_request))) {
			return false;
		}

		// Source, format, encoder and output file are set in this order before prepare, as
		// MediaRecorder requires.
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(fileName);

		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException e) {
			// On failure the recorder is released and the state stays IDLE, so the next tap can
			// try again.
			Log.e(getClass().getName(), null, e);
			mediaRecorder.release();
			return false;
		}
		setCurrentState(State.RECORDING);
		return true;
	}

	/**
	 * Stops the current recording
	 */
	public void stopRecording() {
		if (getCurrentState() != State.RECORDING) {
			return;
		}
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// Thrown when no audio data arrived, e.g. on a stop right after start.
				Log.e(getClass().getName(), null, e);
			}
			// Release runs whether or not stop threw, and the state goes back to IDLE so playback
			// or a new recording may start.
			mediaRecorder.release();
			setCurrentState(State.IDLE);
		}
	}

	private boolean fileExists(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * Starts playing an audio file
	 *
	 * @param fileName to play
	 * @return true on success, false otherwise
	 */
	public boolean startPlaying(String fileName) {
		if (getCurrentState() != State.IDLE) {
			return false;
		}
		// A page without a recording fails here instead of reaching MediaPlayer.
		if (!fileExists(fileName)) {
			return false;
		}
		mediaPlayer = MediaPlayer.create(bookReaderActivity.getApplicationContext(), Uri.parse(fileName));
		// Null for a file that cannot be played, such as an empty or cut-off recording.
		if (mediaPlayer == null) {
			return false;
		}
		mediaPlayer.setOnCompletionListener(completionListener);

		// The enhancer attaches to this player's audio session, so the boost applies only to this
		// playback; it is released together with the player on both the stop path and the
		// completion path.
		loudnessEnhancer = new LoudnessEnhancer(mediaPlayer.getAudioSessionId());
		loudnessEnhancer.setTargetGain(AUDIO_GAIN);
		loudnessEnhancer.setEnabled(true);

		mediaPlayer.start();
		setCurrentState(State.PLAYING);
		return true;
	}

	/**
	 * Stops the current playback
	 */
	public void stopPlaying() {
		if (getCurrentState() != State.PLAYING) {
			return;
		}
		if (mediaPlayer != null) {
			// After stop, reset and release this player cannot be reused; the next startPlaying
			// creates a fresh one.
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			loudnessEnhancer.release();
			setCurrentState(State.IDLE);
		}
	}

	/**
	 * One state shared by recording and playback; it changes only after a start has succeeded or
	 * after a stop has released its resources.
	 */
	private State currentState = State.IDLE;

	private void setCurrentState(State state) {
		currentState = state;
	}

	public State getCurrentState() {
		return currentState;
	}

	public enum State {
		IDLE, RECORDING, PLAYING
	}
}

/*
 * Connects the book reader's four toggle buttons to a view that shows the page text and a player
 * that plays each text segment's sound. This class keeps the reading state (IDLE, STARTED, PAUSED)
 * and the show and highlight flags, while the player keeps its own playback state. A page turn is
 * two calls: onPageChangeStart stops the old player and builds a new view and player through
 * setSeite, then onPageChangeEnd shows the text again and resumes reading if it was running.
 * setSeite must run before any button click or page change, since those use seite and
 * textReaderPlayer.
 */
package de.caldaria.vorleseapp.bookreader;

import android.view.View;
import android.widget.ToggleButton;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.model.Seite;

public class TextReader {
	
	private final BookReaderActivity bookReaderActivity;
	
	private final TextReaderView textReaderView;
	
	private TextReaderPlayer textReaderPlayer;
	
	private Seite seite;
	
	/**
	 * Set to false when onPageChangeStart gets the page already shown, so the matching
	 * onPageChangeEnd does nothing and reading is not restarted.
	 */
	private boolean newPage = true;
	
	private boolean showText = false;
	
	private boolean highlightText = false;
	
	private final TextReaderPlayer.OnStartListener onStartListener;
	
	public TextReader(BookReaderActivity bookReaderActivity) {
		this.bookReaderActivity = bookReaderActivity;
		
		textReaderView = new TextReaderView(bookReaderActivity);
		
		final ToggleButton buttonShowText = bookReaderActivity.findViewById(R.id.button_textanzeige);
		buttonShowText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showText(buttonShowText.isChecked());
			}
		});
		
		final ToggleButton buttonHighlightText = bookReaderActivity.findViewById(R.id.button_textmarkierung);
		buttonHighlightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highlightText(buttonHighlightText.isChecked());
			}
		});
		
		final ToggleButton buttonReadOut = bookReaderActivity.findViewById(R.id.button_vorlesen);
		buttonReadOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonReadOut.isChecked()) {
					readOutStart();
				} else {
					readOutPause();
				}
			}
		});

		final ToggleButton buttonReadOutStop = bookReaderActivity.findViewById(R.id.button_vorlesen_stop);
		buttonReadOutStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readOutStop();
				// Keeps the read toggle in step with the IDLE state; otherwise its next press
				// would call readOutPause instead of readOutStart.
				buttonReadOut.setChecked(false);
			}
		});
		
		
		// The player calls this each time a segment's sound begins. The index is always stored, so
		// turning highlighting on later can mark the segment being read, but it is drawn only
		// while highlighting is on.
		onStartListener = new TextReaderPlayer.OnStartListener() {
			@Override
			public void onStart(final int index) {
				textReaderView.setTextbausteinIndex(index);
				if (highlightText) {
					textReaderView.highlightTextbaustein(index);
				}
			}
		};
	}
	
	public void onPageChangeStart(Seite seite) {
		// Requires a page already set by setSeite. Pages are compared with equals, so an equal
		// page counts as no change.
		if (this.seite.equals(seite)) {
			newPage = false;
			return;
		}
		
		newPage = true;
		
		// While true, readOutStart only records STARTED and does not touch the player, which is
		// being replaced.
		pageIsChanging = true;
		
		if (showText) {
			textReaderView.animateTextOnPageExit();
		}
		
		// The old page's player is stopped, also when paused, because setSeite replaces it.
		// readOutState stays as it is, so if STARTED, onPageChangeEnd starts the new page from its
		// first sound.
		if (readOutState != ReadOutState.IDLE) {
			textReaderPlayer.stop();
		}
		
		setSeite(seite);
	}
	
	public void onPageChangeEnd() {
		if (!newPage) return;
		
		pageIsChanging = false;
		
		if (showText) {
			textReaderView.animateTextOnPageEnter();
		}
		
		// Only STARTED resumes. A PAUSED state stays paused on the new page, and the next press of
		// the read button begins the new player from its first sound.
		if (readOutState == ReadOutState.STARTED) {
			readOutStart();
		}
	}
	
	public void setSeite(Seite seite) {
		this.seite = seite;
		
		textReaderView.initTextView(seite);
		
		// A new player is made for each page. onPageChangeStart stops the previous one before this
		// replaces it.
		textReaderPlayer = new TextReaderPlayer(bookReaderActivity, bookReaderActivity.getResourceLoader(), bookReaderActivity.getResourceRootFolder(), seite);
		textReaderPlayer.setOnStartListener(onStartListener);
	}
	
	public Seite getSeite() {
		return seite;
	}

	public void showText(boolean value) {
		showText = value;
		if (value) {
			textReaderView.animateTextOnPageEnter();
		} else {
			textReaderView.animateTextOnPageExit();
		}
	}
	
	public void highlightText(boolean value) {
		highlightText = value;
		
		// Turning highlighting on marks the segment last reported by the player only while reading
		// is STARTED. When paused or idle, nothing changes on screen until the next segment
		// starts. Turning it off always clears the mark.
		if (value && readOutState == ReadOutState.STARTED) {
			textReaderView.highlightCurrentTextbaustein();
		} else if (!highlightText) {
			textReaderView.removeHighlighting();
		}
	}
	
	public void readOutStart() {
		// During a page turn only the state is set, and onPageChangeEnd calls this again once the
		// new page's player exists.
		if (!pageIsChanging) textReaderPlayer.start();
		readOutState = ReadOutState.STARTED;
	}
	
	public void readOutPause() {
		textReaderPlayer.pause();
		readOutState = ReadOutState.PAUSED;
	}
	
	public void readOutStop() {
		textReaderPlayer.stop();
		textReaderView.removeHighlighting();
		readOutState = ReadOutState.IDLE;
	}
	
	private ReadOutState readOutState = ReadOutState.IDLE;
	
	private boolean pageIsChanging = false;
	
	public enum ReadOutState {
		IDLE,
		STARTED,
		PAUSED
	}
}

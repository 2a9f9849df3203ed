/*
 * Shows one page's text in a TextView placed by four ConstraintLayout guidelines, with one styled
 * run per text segment. initTextView moves the guidelines from the page's position and size
 * values, then appends each segment's text with its font and relative size, keeping the builder
 * for highlighting. Highlighting moves one shared yellow background span to a segment index and
 * sets the text again so the view redraws. initTextView must run before any highlight call, since
 * those use the builder.
 */
package de.caldaria.vorleseapp.bookreader;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.model.Seite;
import de.caldaria.vorleseapp.model.Textbaustein;

public class TextReaderView {
	
	private final BookReaderActivity bookReaderActivity;
	
	private final TextView textReaderView;
	
	private Guideline
		xPositionGuideline, yPositionGuideline,
		widthGuideline, heightGuideline;
	
	/**
	 * One shared span instance, so removeSpan with it clears any earlier mark and at most one
	 * segment is highlighted.
	 */
	private BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.YELLOW);
	
	private SimpleSpannableStringBuilder spannableStringBuilder;
	
	private Seite seite;
	
	private int textbausteinIndex = 0;
	
	public TextReaderView(BookReaderActivity bookReaderActivity) {
		this.bookReaderActivity = bookReaderActivity;
		
		textReaderView = bookReaderActivity.findViewById(R.id.text_reader_view);
		
		xPositionGuideline = bookReaderActivity.findViewById(R.id.xPositionGuideline);
		yPositionGuideline = bookReaderActivity.findViewById(R.id.yPositionGuideline);
		widthGuideline = bookReaderActivity.findViewById(R.id.widthGuideline);
		heightGuideline = bookReaderActivity.findViewById(R.id.heightGuideline);
	}
	
	public void initTextView(final Seite seite) {
		this.seite = seite;
		
		// Resets the index so a highlight after a page change applies to the first segment until
		// the player reports another.
		textbausteinIndex = 0;
		
		setPositionX(seite.getTextPositionX());
		setPositionY(seite.getTextPositionY());
		setWidth(seite.getTextPositionX(), seite.getTextBreite());
		setHeight(seite.getTextPositionY(), seite.getTextHoehe());
		
		spannableStringBuilder = new SimpleSpannableStringBuilder();
		
		for (Textbaustein textbaustein : seite.getTextbausteine()) {
			final Typeface typeface = FontCache.getFont(bookReaderActivity, textbaustein.getSchriftart().getDateiname());
			// Each segment gets its own font span and size span, covering only the text just
			// appended.
			final CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(textbaustein.getSchriftart().toString(), typeface);
			
			final RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(textbaustein.getTextGroesse().getProzentsatz());
			
			spannableStringBuilder
				.append(textbaustein.getText())
				.setSpanForLastAppendage(typefaceSpan)
				.setSpanForLastAppendage(relativeSizeSpan);
		}
		
		textReaderView.setText(spannableStringBuilder.getSpannable());
	}
	
	public void setTextbausteinIndex(int index) {
		this.textbausteinIndex = index;
	}
	
	private void setPositionX(final int x) {
		final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) xPositionGuideline.getLayoutParams();
		// Maps x onto 0..1 so that -100 gives 0, 0 gives 0.5 and 100 gives 1. Example: x = -20
		// gives 80 / 200 = 0.4.
		layoutParams.guidePercent = ((float) x + 100) / 200f;
		xPositionGuideline.setLayoutParams(layoutParams);
	}
	
	private void setPositionY(final int y) {
		final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) yPositionGuideline.getLayoutParams();
		// y is used as a percentage. Example: y = 25 gives 0.25.
		layoutParams.guidePercent = (float) y / 100f;
		yPositionGuideline.setLayoutParams(layoutParams);
	}
	
	private void setWidth(final int xPos, final int width) {
		final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) widthGuideline.getLayoutParams();
		// Places the right edge at xPos + width on the same scale as setPositionX. Example: x =
		// -50 and width 100 give 150 / 200 = 0.75.
		layoutParams.guidePercent = ((float) (xPos + width) + 100) / 200f;
		widthGuideline.setLayoutParams(layoutParams);
	}
	
	private void setHeight(final int yPos, final int height) {
		final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) heightGuideline.getLayoutParams();
		// Scales height by 0.87 before adding it to y. Example: y = 10 and height 50 give (10 +
		// 43.5) / 100 = 0.535.
		layoutParams.guidePercent = (yPos + height * 0.87f) / 100f;
		heightGuideline.setLayoutParams(layoutParams);
	}
	
	public void highlightTextbaustein(final int index) {
		spannableStringBuilder.removeSpan(backgroundColorSpan);
		spannableStringBuilder.setSpanForTextPosition(backgroundColorSpan, index);
		// Sets the text again so the TextView shows the changed spans.
		textReaderView.setText(spannableStringBuilder.getSpannable());
	}
	
	public void removeHighlighting() {
		spannableStringBuilder.removeSpan(backgroundColorSpan);
		textReaderView.setText(spannableStringBuilder.getSpannable());
	}
	
	public void highlightCurrentTextbaustein() {
		// Uses the last index passed to setTextbausteinIndex, which is 0 right after initTextView.
		highlightTextbaustein(textbausteinIndex);
	}
	
	public void animateTextOnPageExit() {
		textReaderView.setVisibility(View.GONE);
	}
	
	public void animateTextOnPageEnter() {
		textReaderView.setVisibility(View.VISIBLE);
	}
}

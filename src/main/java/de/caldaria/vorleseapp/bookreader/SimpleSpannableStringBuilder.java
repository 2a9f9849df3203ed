/*
 * Each append first records the range its text will occupy, taken from the builder's length before
 * appending, and then appends. The n-th recorded position therefore belongs to the n-th append
 * call. Spans are applied later to these saved ranges, either the latest one or one chosen by
 * index. Every method returns this so calls can be chained.
 */
package de.caldaria.vorleseapp.bookreader;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a {@link SpannableStringBuilder} and remembers the {@link TextPosition} of every
 * appended text, so that spans can be set for the last or any earlier appendage by chaining
 * the append/setSpan actions.
 */
public class SimpleSpannableStringBuilder {
    private final SpannableStringBuilder spannableStringBuilder;
    private TextPosition currentTextPosition;
    /**
     * Holds one entry per append call, in call order. Empty appends are included and get an empty
     * range.
     */
    private List<TextPosition> allTextPositions;

    public SimpleSpannableStringBuilder() {
        currentTextPosition = null;
        allTextPositions = new ArrayList<>();
        spannableStringBuilder = new SpannableStringBuilder();
    }

    /**
     * Must run before the append so that length() is still the start. For example, a length of 5
     * followed by appending "abc" records [5, 8).
     */
    private void updateStartAndEnd(int textLength) {
        currentTextPosition = new TextPosition(spannableStringBuilder.length(), spannableStringBuilder.length() + textLength);
        allTextPositions.add(currentTextPosition);
    }

    public SimpleSpannableStringBuilder append(CharSequence text) {
        updateStartAndEnd(text.length());
        spannableStringBuilder.append(text);
        return this;
    }

    public SimpleSpannableStringBuilder append(CharSequence text, Object what, int flags) {
        updateStartAndEnd(text.length());
        spannableStringBuilder.append(text, what, flags);
        return this;
    }

    /**
     * Delegates to the three-argument append, which records the position, so it is recorded only
     * once.
     */
    public SimpleSpannableStringBuilder append(CharSequence text, Object what) {
        append(text, what, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * Counts only end - start characters, matching the slice appended. For example, "hello" with 1
     * and 3 records a length of 2.
     */
    public SimpleSpannableStringBuilder append(CharSequence text, int start, int end) {
        updateStartAndEnd(end - start);
        spannableStringBuilder.append(text, start, end);
        return this;
    }

    public SimpleSpannableStringBuilder append(char text) {
        updateStartAndEnd(1);
        spannableStringBuilder.append(text);
        return this;
    }

    /**
     * currentTextPosition is null until the first append, so at least one append must come first.
     */
    public SimpleSpannableStringBuilder setSpanForLastAppendage(Object what, int flags) {
        spannableStringBuilder.setSpan(what, currentTextPosition.getStart(), currentTextPosition.getEnd(), flags);
        return this;
    }

    public SimpleSpannableStringBuilder setSpanForLastAppendage(Object what) {
        setSpanForLastAppendage(what, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * The index counts append calls from 0. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public SimpleSpannableStringBuilder setSpanForTextPosition(Object what, int textPositionIndex, int flags) {
        TextPosition textPosition = allTextPositions.get(textPositionIndex);
        spannableStringBuilder.setSpan(what, textPosition.getStart(), textPosition.getEnd(), flags);
        return this;
    }

    public SimpleSpannableStringBuilder setSpanForTextPosition(Object what, int textPositionIndex) {
        setSpanForTextPosition(what, textPositionIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SimpleSpannableStringBuilder removeSpan(Object what) {
        spannableStringBuilder.removeSpan(what);
        return this;
    }

    /**
     * Returns the live builder, so later appends and span changes show in the returned Spannable.
     */
    public Spannable getSpannable() {
        return spannableStringBuilder;
    }

    /**
     * An inner class, so each instance is tied to a builder. Its setters change only the stored
     * numbers, not spans already set.
     */
    public class TextPosition {
        private int start;
        private int end;

        public TextPosition(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int startIndex) {
            this.start = startIndex;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int endIndex) {
            this.end = endIndex;
        }
    }
}

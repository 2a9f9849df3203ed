/*
 * Places a tappable ImageButton on a ConstraintLayout inside a box bounded by four guidelines set
 * at fractions of the layout, and runs a list of actions for it. A tap calls start(), which starts
 * every action in list order, subject to the clickable, repeatable and clicked flags. reset() lets
 * a non-repeatable view fire once more. The builder fills the action list and the trigger fields.
 * setXPoint and setYPoint move the box by pixel offsets of the view pager while keeping its size.
 */
package de.caldaria.vorleseapp.bookreader.animation;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.bookreader.BookReaderActivity;

import java.util.ArrayList;
import java.util.List;

public class AnimationView {

    public enum State {
        IDLE, PLAYING, END
    }

    private final BookReaderActivity bookReaderActivity;
    private float width;
    private float height;
    private float y;
    private float x;
    private Guideline xPositionGuideline;
    private Guideline yPositionGuideline;
    private Guideline widthGuideline;
    private Guideline heightGuideline;
    private ImageButton imageButton;
    private State state = State.IDLE;
    private boolean clickable = true;
    private boolean autoStart = false;
    private boolean repeatable = false;
    /**
     * Set by the first tap that starts the actions; while it is true and repeatable is false,
     * further taps do nothing until reset() clears it.
     */
    private boolean clicked = false;

    /**
     * The list is live: the builder, trigger linking and actions such as the rectangle mover
     * append to the list returned by getAnimationActions, so replacing it through
     * setAnimationActions drops those entries.
     */
    private List<AnimationAction> animationActions = new ArrayList<>();
    private boolean stopOnPageChangeEnd = false;
    /**
     * A trigger view collects, at build time, the actions of every other view with an equal
     * triggerId.
     */
    private boolean isTrigger = false;
    private String triggerId;

    public AnimationView(BookReaderActivity bookReaderActivity,
                         ConstraintLayout constraintLayout,
                         float x, float y, float width, float height) {
        this.bookReaderActivity = bookReaderActivity;
        // Inputs are percentages of the layout, while guidelines take fractions, so 50 becomes
        // 0.5. The stored width and height keep later moves from changing the box size.
        this.x = x / 100f;
        this.y = y / 100f;
        this.width = width / 100f;
        this.height = height / 100f;
        initImageButton(constraintLayout, this.x, this.y, this.width, this.height);
    }

    public View getView() {
        return imageButton;
    }

    public void setImageResource(int resId) {
        imageButton.setBackgroundResource(resId);
    }


    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public List<AnimationAction> getAnimationActions() {
        return animationActions;
    }

    public void setAnimationActions(List<AnimationAction> animationActions) {
        this.animationActions = animationActions;
    }

    public void reset() {
        clicked = false;
    }

    public boolean isStopOnPageChangeEnd() {
        return stopOnPageChangeEnd;
    }

    public void setStopOnPageChangeEnd(boolean value) {
        this.stopOnPageChangeEnd = value;
    }

    /**
     * Starts every action in list order. There is no check of clickable or clicked here, so direct
     * callers bypass the tap rules.
     */
    public void start() {
        for(AnimationAction animationAction : animationActions) {
            animationAction.start();
        }
    }

    public void stop() {
        for(AnimationAction animationAction : animationActions) {
            animationAction.stop();
        }
    }

    private void initImageButton(ConstraintLayout constraintLayout, float x, float y, float width, float height) {
        imageButton = new ImageButton(bookReaderActivity);
        imageButton.setId(View.generateViewId());
        imageButton.setPadding(0, 0, 0, 0);

        imageButton.setBackgroundResource(R.color.defaultAnimationButtonBackground);

        // Example: with clickable true and repeatable false, the first tap starts the actions and
        // sets clicked, and every later tap is ignored until reset().
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickable) {
                    if (repeatable || !clicked) {
                        start();
                        clicked = true;
                    }
                }
            }
        });

        // The guidelines must exist and be in the layout before the ConstraintSet below refers to
        // their ids.
        initGuidelines(constraintLayout, x, y, width, height);
        constraintLayout.addView(imageButton);

        ConstraintSet constraintSet = new ConstraintSet();
        // A size of 0 means match constraints, so the button stretches to fill the box between the
        // four guidelines.
        constraintSet.constrainHeight(imageButton.getId(), 0);
        constraintSet.constrainWidth(imageButton.getId(), 0);
        // Top goes to the y guideline, left to the x guideline, right to the guideline at x +
        // width and bottom to the one at y + height.
        constraintSet.connect(imageButton.getId(), ConstraintSet.TOP, yPositionGuideline.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(imageButton.getId(), ConstraintSet.LEFT, xPositionGuideline.getId(), ConstraintSet.RIGHT);
        constraintSet.connect(imageButton.getId(), ConstraintSet.RIGHT, widthGuideline.getId(), ConstraintSet.LEFT);
        constraintSet.connect(imageButton.getId(), ConstraintSet.BOTTOM, heightGuideline.getId(), ConstraintSet.TOP);
        constraintSet.applyTo(constraintLayout);
    }

    private int getPagerWidth() {
        return bookReaderActivity.getViewPagerRect().width();
    }

    private int getPagerHeight() {
        return bookReaderActivity.getViewPagerRect().height();
    }

    /**
     * Takes a fraction of the layout width (0.5 is the middle), not a percent. Both vertical
     * guidelines move so the width is kept: x 0.3 with width 0.2 puts the right edge at 0.5.
     */
    public void setXPercent(float x) {
        if (xPositionGuideline != null) {
            this.x = x;
            xPositionGuideline.setGuidelinePercent(x);
            widthGuideline.setGuidelinePercent(x + width);
        }
    }

    public void setYPercent(float y) {
        if (yPositionGuideline != null) {
            this.y = y;
            yPositionGuideline.setGuidelinePercent(y);
            heightGuideline.setGuidelinePercent(y + height);
        }
    }

    /**
     * Converts a pixel offset to a fraction of the view pager width, e.g. 300 on a 1200 px pager
     * gives 0.25. The pager rect is read again on every call.
     */
    public void setXPoint(int x) {
        setXPercent(x / (float) getPagerWidth());
    }

    public void setYPoint(int y) {
        setYPercent(y / (float) getPagerHeight());
    }


    /**
     * Edges sit at x and x + width (vertical) and at y and y + height (horizontal), all as
     * fractions of the layout.
     */
    private void initGuidelines(ConstraintLayout constraintLayout,
                                float x, float y, float width, float height) {
        xPositionGuideline = createGuideline(ConstraintSet.VERTICAL_GUIDELINE, x);
        yPositionGuideline = createGuideline(ConstraintSet.HORIZONTAL_GUIDELINE, y);
        widthGuideline = createGuideline(ConstraintSet.VERTICAL_GUIDELINE, x + width);
        heightGuideline = createGuideline(ConstraintSet.HORIZONTAL_GUIDELINE, y + height);

        constraintLayout.addView(xPositionGuideline);
        constraintLayout.addView(yPositionGuideline);
        constraintLayout.addView(widthGuideline);
        constraintLayout.addView(heightGuideline);
    }

    /**
     * WRAP_CONTENT params carrying an orientation and a guidePercent make ConstraintLayout place
     * the guideline at a fraction of its size. Each guideline gets a fresh id so the ConstraintSet
     * can refer to it.
     */
    private Guideline createGuideline(int orientation, float guidePercent) {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.orientation = orientation;
        layoutParams.guidePercent = guidePercent;
        Guideline guideline = new Guideline(bookReaderActivity.getApplicationContext());
        guideline.setId(View.generateViewId());
        guideline.setLayoutParams(layoutParams);

        guideline.setBackgroundColor(Color.BLUE);
        guideline.setVisibility(View.VISIBLE);
        guideline.getLayoutParams().height = 5;

        return guideline;
    }

    public boolean isTrigger() {
        return isTrigger;
    }

    public void setTrigger(boolean trigger) {
        isTrigger = trigger;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }
}

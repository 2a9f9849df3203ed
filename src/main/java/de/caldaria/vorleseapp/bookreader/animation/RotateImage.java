/*
 * Wobbles the animation view around a pivot by rotating it back and forth a set number of times
 * and then returning it to 0 degrees. The AnimatorSet is built once, on the first start(), and
 * reused; each start() ends any running play and plays the set again from the beginning.
 */
package de.caldaria.vorleseapp.bookreader.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RotateImage implements AnimationAction {

    private final AnimationView animationView;
    private final int rotationDuration;
    private final int numberOfRotations;
    private final float rotationAngle;
    private final float pivotX;
    private final float pivotY;

    private AnimatorSet animatorSet;

    public RotateImage(AnimationView animationView, int duration, int numberOfRotations, float rotationAngle, float pivotX, float pivotY) {
        this.animationView = animationView;
        animationView.getAnimationActions().add(this);
        // With duration 1000, numberOfRotations 3 and rotationAngle 0.1, the fields become 500 ms
        // per swing, 6 swings and 10 degrees.
        this.rotationDuration = duration / 2;
        this.numberOfRotations = numberOfRotations * 2;
        this.rotationAngle = rotationAngle * 100;

        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void start() {
        if (animatorSet == null) {
            // Built on the first start because the pivot is taken from the view's current width
            // and height, so the view must be laid out by then; later size changes are not picked
            // up by this set.
            animatorSet = createWackelAnimation(rotationDuration, numberOfRotations, rotationAngle, pivotX, pivotY);
        }
        // end() jumps a running set to its final values, so the following start plays from the
        // beginning instead of overlapping.
        stop();

        animatorSet.start();
    }

    @Override
    public void stop() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    private Animator createRotationAnimation(View view, int duration, float angle) {

        // Only the end value is given, so each animator rotates from wherever the view is when it
        // begins.
        return ObjectAnimator
                .ofFloat(view, "rotation", angle)
                .setDuration(duration);
    }

    private AnimatorSet createWackelAnimation(int duration, int numberOfRotations, float rotationAngle, float pivotX, float pivotY) {

        View v = animationView.getView();
        v.setPivotX(v.getWidth() * pivotX);
        v.setPivotY(v.getHeight() * pivotY);

        final List<Animator> animatorList = new ArrayList<>();

        animatorList.add(createRotationAnimation(v, duration/2, rotationAngle));
        // After a half-length swing to +angle, each pass flips the sign, so with 6 swings five
        // full swings alternate -angle and +angle before a half-length swing back to 0.
        for (int i = 0; i < numberOfRotations - 1; i++) {
            rotationAngle *= -1.0f;
            animatorList.add(createRotationAnimation(v, duration, rotationAngle));
        }
        animatorList.add(createRotationAnimation(v, duration/2, 0.0f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);

        return animatorSet;
    }

}

/*
 * Moves an animation view's button in an endless random walk inside a pixel rectangle, with the
 * speed of each leg set by seconds per pixel. The constructor registers the mover with the view
 * and records the button's position once it is laid out. start() picks four random points and
 * chains X/Y animators from the last position through them. On completion it restarts from the
 * final point. stop() detaches the restart listener before ending the set, so a stop from outside
 * ends the loop.
 */
package de.caldaria.vorleseapp.bookreader.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MoveLinearlyInsideARectangle implements AnimationAction {

    /**
     * start is ignored unless the state is IDLE, so a second start while playing does not spawn a
     * parallel walk.
     */
    private AnimationState animationState = AnimationState.IDLE;
    private AnimatorSet animatorSet;
    private Rect rect;
    private float durationPerPoint;
    private AnimationView animationView;
    private Point lastPosition;


    public MoveLinearlyInsideARectangle(AnimationView animationView, Rect rect, float secondsPerPoint) {
        this.animationView = animationView;
        animationView.getAnimationActions().add(this);
        this.rect = rect;
        // Stored in milliseconds per pixel, e.g. 0.01 s becomes 10 ms.
        this.durationPerPoint = secondsPerPoint * 1000.0f;
        // Posted so the position is read after layout. A start() before this runs would begin from
        // a null point.
        animationView.getView().post(new Runnable() {
            @Override
            public void run() {
                lastPosition = new Point((int) animationView.getView().getX(), (int) animationView.getView().getY());
            }
        });
    }

    private double calculateDistance(Point p0, Point p1) {
        return Math.hypot(Math.abs(p1.x - p0.x), Math.abs(p1.y - p0.y));
    }


    @Override
    public void start() {
        if (animationState != AnimationState.IDLE ) {
            return;
        }
        animationState = AnimationState.PLAYING;
        View imageButton = animationView.getView();

        List<Animator> animatorSequence = new ArrayList<>();
        Random random = new Random();
        Point[] points = new Point[5];
        points[0] = lastPosition;
        for (int i = 1; i < points.length; ++i) {
            // nextInt excludes its bound, so points lie from left to right - 1. A zero-width or
            // zero-height rect makes nextInt throw.
            int x = rect.left + random.nextInt(rect.width());
            int y = rect.top + random.nextInt(rect.height());
            points[i] = new Point(x, y);
        }
        // Remembered so the next round begins where this one ends, which keeps the path
        // continuous.
        lastPosition = points[points.length - 1];
        // Build animator sequence.
        for (int i = 1; i < points.length; ++i) {
            // Duration is distance times ms per pixel, e.g. a 300 px leg at 10 ms per pixel takes
            // 3000 ms.
            int duration = (int) (calculateDistance(points[i - 1], points[i]) * durationPerPoint);
            Animator animator = ObjectAnimator.ofPropertyValuesHolder(
                    imageButton,
                    PropertyValuesHolder.ofFloat(View.X, (float) points[i].x),
                    PropertyValuesHolder.ofFloat(View.Y, (float) points[i].y))
                    .setDuration(duration);
            animatorSequence.add(animator);
        }
        animatorSet = new AnimatorSet();
        // When the whole chain finishes, a new round of random points starts from the last point,
        // so the walk never ends on its own.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                restart();
            }
        });
        animatorSet.playSequentially(animatorSequence);
        animatorSet.start();
    }

    private void restart() {
        stop();
        start();
    }

    @Override
    public void stop() {
        if (animatorSet != null) {
            // Listeners are removed first because end() fires onAnimationEnd, which would
            // otherwise call restart again from inside stop.
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        animationState = AnimationState.IDLE;
    }
}

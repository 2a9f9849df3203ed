/*
 * Plays a list of bitmaps as a looping frame animation set as the animation view's background, and
 * registers itself among the view's actions. initImageSequence builds the AnimationDrawable on the
 * view's UI thread through post; start() and stop() act only once that drawable exists.
 */
package de.caldaria.vorleseapp.bookreader.animation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.List;

public class ShowImageSequence implements AnimationAction {

    private Resources resources;
    private AnimationView animationView;
    private AnimationDrawable animationDrawable;

    private int stateDuration;

    /**
     * This is the state of this animation action.
     */
    private boolean autoTransition = false;
    private boolean autoRestart = false;

    private AnimationState animationState = AnimationState.IDLE;

    public ShowImageSequence(Resources resources,
                             AnimationView animationView) {

        this.resources = resources;
        this.animationView = animationView;
        animationView.getAnimationActions().add(this);
    }

    public void initImageSequence(final List<Bitmap> bitmaps) {

        final View view = animationView.getView();

        // Frames are built when the posted runnable runs, so each frame's length is whatever
        // getStateDuration returns then; setStateDuration must come first, and until the runnable
        // runs animationDrawable stays null.
        view.post(new Runnable() {
            @Override
            public void run() {

                animationDrawable = new AnimationDrawable();

                for (Bitmap b : bitmaps) {
                    animationDrawable.addFrame(new BitmapDrawable(resources, b), getStateDuration());
                }
                // Not one-shot, so the frames repeat until stop().
                animationDrawable.setOneShot(false);

                view.setBackground(animationDrawable);
            }
        });
    }

    public int getStateDuration() {
        return stateDuration;
    }

    public void setStateDuration(int stateDuration) {
        this.stateDuration = stateDuration;
    }

    public boolean isAutoTransition() {
        return autoTransition;
    }

    public void setAutoTransition(boolean autoTransition) {
        this.autoTransition = autoTransition;
    }

    @Override
    public void start() {

        // Starting while PLAYING, or before the image sequence exists, is ignored and leaves the
        // state unchanged.
        if (animationState != AnimationState.IDLE) {
            return;
        }
        if (animationDrawable == null) {
            return;
        }
        animationDrawable.start();
        animationState = AnimationState.PLAYING;
    }

    @Override
    public void stop() {
        // Before the drawable exists this returns without touching animationState.
        if (animationDrawable == null) {
            return;
        }
        animationDrawable.stop();
        animationState = AnimationState.IDLE;

    }

    private void stop(ImageAndSoundState imageAndSoundState) {
        if (imageAndSoundState == null) {
            return;
        }
        if (imageAndSoundState.getPlaySound() == null) {
            return;
        }
        imageAndSoundState.getPlaySound().stop();
    }
}

/*
 * Steps through a list of image-and-sound states on a timer and registers itself among the
 * animation view's actions. Each step starts the state's sound if it has one, loads its image into
 * the view asynchronously, advances the index and schedules the next step on the shared scheduled
 * executor. The scheduled runnable continues the chain only while autoTransition is set, and goes
 * past the last state only while autoRestart is set; otherwise it returns to IDLE. stop() cancels
 * the pending step, stops every state's sound and sets IDLE.
 */
package de.caldaria.vorleseapp.bookreader.animation;

import android.util.Log;

import de.caldaria.vorleseapp.bookreader.ResourceLoader;
import de.caldaria.vorleseapp.util.AppExecutors;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PlaySoundsAndShowImages implements AnimationAction {

    private AnimationView animationView;
    private ResourceLoader resourceLoader;

    private List<ImageAndSoundState> imageAndSoundStates;
    /**
     * Delay in milliseconds between steps; until setStateDuration is called it is 0, and the next
     * step is scheduled to run at once.
     */
    private int stateDuration;

    /**
     * This is the state of this animation action.
     */
    private boolean autoTransition = false;
    /**
     * Read only by the scheduled runnable, so changing it while playing takes effect at the next
     * step.
     */
    private boolean autoRestart = false;

    private AnimationState animationState = AnimationState.IDLE;
    /**
     * Starts at 1, so with three states and autoTransition on, the first start shows state 1, then
     * 2, then stops at index 3 unless autoRestart wraps it to 0; with a single state, index 1 is
     * already at the limit and is reset to 0.
     */
    private int currentImageAndSoundStateIndex = 1;
    private Runnable runnable;
    private ScheduledFuture<?> scheduledStep;

    private ScheduledExecutorService executor = AppExecutors.getInstance().getScheduledExecutorService();

    public PlaySoundsAndShowImages(ResourceLoader resourceLoader,
                                   AnimationView animationView,
                                   List<ImageAndSoundState> imageAndSoundStates) {

        this.animationView = animationView;
        animationView.getAnimationActions().add(this);

        this.resourceLoader = resourceLoader;
        this.imageAndSoundStates = imageAndSoundStates;

        // Runs on the executor's thread after each step's delay and only decides whether the chain
        // goes on; playCurrentImageAndSoundState does the playing and the rescheduling.
        runnable = new Runnable() {
            @Override
            public void run() {

                // If auto transition is deactivated, do nothing.
                if (!autoTransition) {
                    animationState = AnimationState.IDLE;
                    return;
                }

                // If the maximum number of transitions has been reached,
                // stop, if auto restart is deactivated.
                if (currentImageAndSoundStateIndex >= getMaxNumberOfTransitions() && !autoRestart) {
                    animationState = AnimationState.IDLE;
                    return;
                }

                playCurrentImageAndSoundState();

            }
        };
    }

    public boolean isAutoRestart() {
        return autoRestart;
    }

    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    public int getStateDuration() {
        return stateDuration;
    }

    public int getMaxNumberOfTransitions() {
        return imageAndSoundStates.size();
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

    private ImageAndSoundState getCurrentImageAndSoundState() {
        // Wrap the index around the number of states.
        int index = currentImageAndSoundStateIndex % imageAndSoundStates.size();
        return imageAndSoundStates.get(index);
    }

    private void playCurrentImageAndSoundState() {

        // If animationState is not PLAYING, do nothing.
        if (animationState != AnimationState.PLAYING) {
            return;
        }

        // If currentImageAndSoundStatetransition is higher than allowed,
        // restart from beginning.
        if (currentImageAndSoundStateIndex >= getMaxNumberOfTransitions()) {
            currentImageAndSoundStateIndex = 0;
        }

        Log.d(getClass().getName(), "playCurrentImageAndSoundState(): " + getCurrentImageAndSoundState().getImageResource().getResourceFilePath());

        if (getCurrentImageAndSoundState().getPlaySound() != null) {
            getCurrentImageAndSoundState().getPlaySound().start();
        }
        resourceLoader.loadImageAsync(getCurrentImageAndSoundState().getImageResource(), animationView.getView(), false);

        // Advancing after playing leaves the index on the state the next step will show.
        currentImageAndSoundStateIndex++;

        // Schedule the next state
        scheduledStep = executor.schedule(runnable, getStateDuration(), TimeUnit.MILLISECONDS);
    }

    @Override
    public void start() {

        if (animationState != AnimationState.IDLE) {
            return;
        }

        // Cancels any leftover step and silences sounds before PLAYING is set; the index is not
        // reset, so a later start continues after the last state shown.
        stop();

        animationState = AnimationState.PLAYING;
        playCurrentImageAndSoundState();
    }

    @Override
    public void stop() {

        // The pending step is cancelled, so a start right after this begins the only chain.
        if (scheduledStep != null) {
            // Passing false lets a step that is already running finish instead of being
            // interrupted.
            scheduledStep.cancel(false);
        }
        for (ImageAndSoundState imageAndSoundState : imageAndSoundStates) {
            stop(imageAndSoundState);
        }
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

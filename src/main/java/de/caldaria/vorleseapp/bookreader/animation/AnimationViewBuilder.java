/*
 * Turns model animations into AnimationView buttons on the given ConstraintLayout and attaches the
 * actions that run when a view starts. build(List) sorts by z-index and dispatches each model by
 * its runtime type to the matching build overload. It then merges the actions of views that share
 * a triggerId into the trigger view. Each overload converts the model's position and size,
 * computes the height and writes it back where it derives from an image, and resolves image and
 * sound files from the expansion folder or app resources. A missing file raises
 * IllegalArgumentException, which ends the whole build.
 */
package de.caldaria.vorleseapp.bookreader.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.caldaria.vorleseapp.bookreader.BookPageViewer;
import de.caldaria.vorleseapp.bookreader.BookReaderActivity;
import de.caldaria.vorleseapp.bookreader.Resource;
import de.caldaria.vorleseapp.bookreader.ResourceLoader;
import de.caldaria.vorleseapp.model.animation.Animation;
import de.caldaria.vorleseapp.model.animation.AnimationZustand;
import de.caldaria.vorleseapp.model.animation.DauerhafteBewegung;
import de.caldaria.vorleseapp.model.animation.Sound;
import de.caldaria.vorleseapp.model.animation.Trigger;
import de.caldaria.vorleseapp.model.animation.Wackeln;
import de.caldaria.vorleseapp.model.animation.Zustaende;
import de.caldaria.vorleseapp.util.AppExecutors;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Builds animations.
 */

public class AnimationViewBuilder {

    private BookReaderActivity bookReaderActivity;
    private ConstraintLayout constraintLayout;
    private ResourceLoader resourceLoader;
    private String resourceRootFolder;


    /**
     * The resource root folder is read once here, so every later lookup uses the folder the
     * activity reported at construction.
     */
    public AnimationViewBuilder(BookReaderActivity bookReaderActivity, ConstraintLayout constraintLayout) {
        this.bookReaderActivity = bookReaderActivity;
        this.constraintLayout = constraintLayout;
        resourceLoader = ResourceLoader.getInstance(bookReaderActivity.getApplication());
        resourceRootFolder = bookReaderActivity.getResourceRootFolder();
    }

    /**
     * Creates a list of AnimationViews from a list of animations.
     *
     * @param animations Animations to animate.
     * @return List of AnimationsViews.
     */
    public List<AnimationView> build(List<Animation> animations) {
        // Sorts the caller's list in place by ascending z-index. Each AnimationView adds its
        // button to the layout as it is built, so lower indices are added first and drawn beneath
        // higher ones.
        Collections.sort(animations, new Comparator<Animation>() {

            @Override
            public int compare(Animation a1, Animation a2) {
                return a1.getAnimationZIndex() - a2.getAnimationZIndex();
            }
        });
        List<AnimationView> animationViews = new ArrayList<>();
        for(Animation animation : animations) {
            AnimationView animationView = build(animation);
            if (animationView != null) {
                animationViews.add(animationView);
            }
        }
        // Linking runs only after every view exists, because a trigger's children may come before
        // or after it in z order.
        for(AnimationView animationView : animationViews) {
            if (animationView.isTrigger()) {
                linkTriggerAnimationWithItsChildren(animationView, animationViews);
            }
        }
        return animationViews;
    }

    /**
     * Chooses by runtime type in this order. Any other subtype throws, which aborts the whole
     * list.
     */
    private AnimationView build(Animation animation) {
        AnimationView animationView;
        if (animation instanceof Sound) {
            animationView = build((Sound) animation);
        } else if (animation instanceof Zustaende) {
            animationView = build((Zustaende) animation);
        } else if (animation instanceof Wackeln) {
            animationView = build((Wackeln) animation);
        } else if (animation instanceof Trigger) {
            animationView = build((Trigger) animation);
        } else if (animation instanceof DauerhafteBewegung) {
            animationView = build((DauerhafteBewegung) animation);
        } else {
            throw new IllegalArgumentException("Unknown animation '" + animation.getClass().getName() + "'.");
        }
        return animationView;
    }

    /**
     * Appends the children's actions rather than moving them. The children keep their own lists,
     * so they still react to their own taps, while a tap on the trigger starts them as well. A
     * null or empty id links nothing, and any other view with an equal id counts as a child,
     * including another trigger.
     */
    private void linkTriggerAnimationWithItsChildren(AnimationView trigger, List<AnimationView> animationViews) {
        String triggerId = trigger.getTriggerId();
        if (triggerId == null || triggerId.isEmpty()) {
            return;
        }
        for(AnimationView animationView : animationViews) {
            if (animationView != trigger && Objects.equals(animationView.getTriggerId(), triggerId)) {
                trigger.getAnimationActions().addAll(animationView.getAnimationActions());
            }
        }
    }

    /**
     * The expansion folder wins. Only when it yields no path does the name go to the app's
     * drawable resources, where id 0 means not found.
     */
    private Resource createImageResource(String imageFileName) {
        String path = resourceLoader.getExpansionDrawablePath(resourceRootFolder, imageFileName);
        if (path != null && !path.isEmpty()) {
            return Resource.createFromExpansionFilePath(path);
        }
        int resourceId = bookReaderActivity.getActivityUtil().getResourceIdDrawable(imageFileName);
        if (resourceId == 0) {
            throw new IllegalArgumentException("Image file '" + imageFileName + "' does not exist.");
        }
        return Resource.createFromResouceId(resourceId);
    }

    /**
     * Same lookup order as for images, but against the expansion sound folder and then the raw
     * resources.
     */
    private Resource createSoundResource(String soundFileName) {
        String path = resourceLoader.getExpansionSoundPath(resourceRootFolder, soundFileName);
        if (path != null && !path.isEmpty()) {
            return Resource.createFromExpansionFilePath(path);
        }
        int resourceId = bookReaderActivity.getActivityUtil().getResourceIdRaw(soundFileName);
        if (resourceId == 0) {
            throw new IllegalArgumentException("Sound file '" + soundFileName + "' does not exist.");
        }
        return Resource.createFromResouceId(resourceId);
    }

    private PlaySound createPlaySound(BookReaderActivity bookReaderActivity, String soundFileName) {
        Resource resource = createSoundResource(soundFileName);
        return new PlaySound(resourceLoader, resource);
    }

    /**
     * x and width pass through the conversions below, while y and height do not. Height is read
     * from the model, which is why the overloads write a computed height back before calling this.
     */
    private AnimationView createAnimationView(Animation animation, BookReaderActivity bookReaderActivity, ConstraintLayout constraintLayout) {
        AnimationView animationView = new AnimationView(bookReaderActivity,
                constraintLayout,
                convertXPosition(animation.getAnimationPositionX()),
                animation.getAnimationPositionY(),
                convertWidth(animation.getAnimationBreite()),
                animation.getAnimationHoehe());
        animationView.setRepeatable(animation.isAnimationIstWiederholbar());
        animationView.setAutoStart(animation.isAnimationHatAutostart());
        animationView.setClickable(!animation.isAnimationIstTouchDeaktiviert());
        // Set to true for every view built here, whatever the model says.
        animationView.setStopOnPageChangeEnd(true);
        return animationView;
    }

    /**
     * The sound resource is resolved before the view is created, so a missing sound throws before
     * any button is added to the layout.
     */
    private AnimationView build(Sound animation) {
        PlaySound playSound = createPlaySound(bookReaderActivity, animation.getAnimationSound());
        AnimationView animationView = createAnimationView(animation, bookReaderActivity, constraintLayout);
        animationView.getAnimationActions().add(playSound);
        return animationView;
    }

    /**
     * Computes the animation view height in percent of the view pager height. This works only when
     * the animation width in given in percent of the view pager width.
     *
     * @param animationWidth Animation view width in percent of view pager width.
     * @param drawableName Name of the drawable.
     * @return Animation view height in percent of view pager height.
     */
    private float computeAnimationViewHeight(float animationWidth, String drawableName) {
        // Example: width 40 becomes 20% of the pager width. With a pager ratio of 2 and a square
        // drawable (ratio 1), the height is 20 * 2 / 1 = 40% of the pager height, which keeps the
        // drawable's aspect on screen. The pager ratio is the fixed background image ratio, not
        // the measured pager.
        float drawableRatio = resourceLoader.getResourceDrawableWidthToHeightRatio(resourceRootFolder, drawableName);
        return convertWidth(animationWidth) * getViewPagerWidthToHeightRatio() / drawableRatio;
    }

    /**
     * Computes the animation view height in percent of the view pager height. This works only when
     * the animation width in given in percent of the view pager width.
     *
     * @param animationWidth Animation view width in percent of view pager width.
     * @param animationZustaende List of animation states. This will simply selects the first image
     *                           available.
     * @return Animation view height in percent of view pager height.
     */
    private float computeAnimationViewHeight(float animationWidth, List<AnimationZustand> animationZustaende) {
        // The first state with a non-null image decides. If no state has one, null is passed on to
        // the loader.
        String drawableName = null;
        for (AnimationZustand animationZustand : animationZustaende) {
            if (animationZustand.getBild() != null) {
                drawableName = animationZustand.getBild();
                break;
            }
        }
        return computeAnimationViewHeight(animationWidth, drawableName);
    }

    /**
     * A null or empty name leaves the matching part null, so a state can be image-only, sound-only
     * or empty.
     */
    private ImageAndSoundState createImageAndSoundState(String animationSound, String animationImage) {
        PlaySound playSound = null;
        if (animationSound != null && !animationSound.isEmpty()) {
            playSound = createPlaySound(bookReaderActivity, animationSound);
        }
        Resource imageResource = null;
        if (animationImage != null && !animationImage.isEmpty()) {
            imageResource = createImageResource(animationImage);
        }
        return new ImageAndSoundState(imageResource, playSound);
    }

    private PlaySoundsAndShowImages createPlaySoundsAndShowImages(AnimationView animationView,
                                                                  List<AnimationZustand> animationZustaende,
                                                                  int animationZustandDauer,
                                                                  boolean istAutomatischerZustandswechsel,
                                                                  boolean istClickSoundDeaktiviert,
                                                                  int anzahlWiederholungen) {

        // A repetition count of 0 or less counts as 1. The states are concatenated, e.g. [A, B]
        // with 3 gives A B A B A B.
        List<AnimationZustand> effAnimationZustaende = new ArrayList<>();
        if (anzahlWiederholungen <= 0) {
            anzahlWiederholungen = 1;
        }
        for (int i = 0; i < anzahlWiederholungen; ++i) {
            effAnimationZustaende.addAll(animationZustaende);
        }

        List<ImageAndSoundState> playSounds = new ArrayList<>();
        // With automatic transitions the first entry becomes a silent image-only state and is
        // removed from the list, so the loop below skips it. An empty state list makes get(0)
        // throw IndexOutOfBoundsException.
        if (istAutomatischerZustandswechsel) {
            playSounds.add(createImageAndSoundState(null, effAnimationZustaende.get(0).getBild()));
            effAnimationZustaende.remove(0);
        }

        // Caches one ImageAndSoundState per state object, so repeats reuse the same resources and
        // PlaySound instead of resolving them again. The silent first entry is not cached: with
        // [A, B] twice and auto transition, the result is silent A, B, A, B, where the second A
        // gets its own sound.
        Map<AnimationZustand, ImageAndSoundState> imageAndSoundStateMap = new HashMap<>();
        for (AnimationZustand animationZustand : effAnimationZustaende) {
            if (animationZustand == null) {
                continue;
            }
            ImageAndSoundState playSound = imageAndSoundStateMap.get(animationZustand);
            if (playSound != null) {
                playSounds.add(playSound);
            } else {
                String animationSound = animationZustand.getSound();
                // Only manual, tap-driven sequences get the default click sound, and only when the
                // state has no sound of its own and click sounds are not disabled.
                if (!istAutomatischerZustandswechsel && !istClickSoundDeaktiviert) {
                    if (animationSound == null || animationSound.isEmpty()) {
                                animationSound = "click3";
                    }
                }
                ImageAndSoundState imageAndSoundState = createImageAndSoundState(animationSound, animationZustand.getBild());
                playSounds.add(imageAndSoundState);
                imageAndSoundStateMap.put(animationZustand, imageAndSoundState);
            }
        }

        PlaySoundsAndShowImages playSoundsAndShowImages = new PlaySoundsAndShowImages(resourceLoader, animationView, playSounds);
        playSoundsAndShowImages.setStateDuration(animationZustandDauer);
        playSoundsAndShowImages.setAutoTransition(istAutomatischerZustandswechsel);
        // The button gets the first state's image now, so it shows before any transition. On page
        // 0 the load blocks; on other pages it runs in the background.
        if (bookReaderActivity.getCurrentPage() == 0) {
            // load first image synchronously
            resourceLoader.loadImage(playSounds.get(0).getImageResource(), animationView.getView(), false);
        } else {
            resourceLoader.loadImageAsync(playSounds.get(0).getImageResource(), animationView.getView(), false);
        }
        return playSoundsAndShowImages;
    }

    private Executor getSingleExecutor() {
        return AppExecutors.getInstance().getSingleExecutor();
    }

    private Executor getMainExcecutor() {
        return AppExecutors.getInstance().getMainThreadExecutor();
    }

    /**
     * Decodes every state's image on the single background executor, then hands the whole list to
     * ShowImageSequence on the main thread, where views may be touched. A state whose stream
     * throws IOException is logged and left out, so the list can be shorter than the states.
     * BitmapFactory returns null for undecodable data, and such a null is added as is.
     */
    private void createShowImageSequence(AnimationView animationView,
                                         List<AnimationZustand> animationZustaende,
                                         int animationZustandDauer,
                                         boolean autoTransition) {
        ShowImageSequence showImageSequence = new ShowImageSequence(bookReaderActivity.getResources(), animationView);
        showImageSequence.setStateDuration(animationZustandDauer);
        showImageSequence.setAutoTransition(autoTransition);

        getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> images = new ArrayList<>();
                for(AnimationZustand animationZustand : animationZustaende) {
                    String animationImage = animationZustand.getBild();
                    try (InputStream inputStream = resourceLoader.getDrawableInputStream(resourceRootFolder, animationImage)) {
                        images.add(BitmapFactory.decodeStream(inputStream));
                    } catch (IOException e) {
                        Log.e(getClass().getName(), "", e);
                    }
                }
                getMainExcecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        showImageSequence.initImageSequence(images);
                    }
                });
            }
        });
    }

    /**
     * The computed height is stored in the model before createAnimationView reads it. The state
     * sequence is built around the view passed to it.
     */
    private AnimationView build(Zustaende animation) {
        float animationViewHeight = computeAnimationViewHeight(
                animation.getAnimationBreite(), animation.getAnimationZustaende());
        animation.setAnimationHoehe(animationViewHeight);

        AnimationView animationView = createAnimationView(animation, bookReaderActivity, constraintLayout);

        animationView.setTriggerId(animation.getAnimationTriggerId());

        PlaySoundsAndShowImages playSoundsAndShowImages =
                createPlaySoundsAndShowImages(
                        animationView,
                        animation.getAnimationZustaende(),
                        animation.getAnimationZustandDauer(),
                        animation.isAnimationIstZustandWechselAutomatisch(),
                        animation.isAnimationIstKlickSoundDeaktiviert(),
                        animation.getAnimationZustandAnzahlWiederholungen());

        return animationView;
    }



    /**
     * The view is added to the layout before the image is resolved, so a missing image throws
     * after the button exists. A sound, if named, is appended to the action list before the
     * RotateImage is constructed.
     */
    private AnimationView build(Wackeln animation) {
        float animationViewHeight = computeAnimationViewHeight(animation.getAnimationBreite(), animation.getAnimationBild());

        animation.setAnimationHoehe(animationViewHeight);

        AnimationView animationView = createAnimationView(animation, bookReaderActivity, constraintLayout);

        Resource imageResource = createImageResource(animation.getAnimationBild());
        resourceLoader.loadImageAsync(imageResource, animationView.getView(), false);

        animationView.setTriggerId(animation.getAnimationTriggerId());

        if (animation.getAnimationSound() != null && !animation.getAnimationSound().isEmpty()) {
            PlaySound playSound = createPlaySound(bookReaderActivity, animation.getAnimationSound());
            animationView.getAnimationActions().add(playSound);
        }

        RotateImage rotateImage = new RotateImage(animationView,
                animation.getAnimationWackelnDauer(),
                animation.getAnimationWackelnAnzahl(),
                animation.getAnimationWackelnWinkel(),
                animation.getAnimationWackelnFixpunktX(),
                animation.getAnimationWackelnFixpunktY());

        return animationView;
    }

    /**
     * A positive model height is kept; only zero or less is replaced by the height derived from
     * the image. Sound and image are both optional, so a trigger can be an image-less tap area
     * whose actions come only from linking.
     */
    private AnimationView build(Trigger animation) {
        if (animation.getAnimationHoehe() <= 0.0f) {
            float animationViewHeight = computeAnimationViewHeight(animation.getAnimationBreite(), animation.getAnimationBild());
            animation.setAnimationHoehe(animationViewHeight);
        }

        AnimationView animationView = createAnimationView(animation, bookReaderActivity, constraintLayout);

        animationView.setTriggerId(animation.getAnimationTriggerId());
        animationView.setTrigger(true);

        if (animation.getAnimationSound() != null && !animation.getAnimationSound().isEmpty()) {
            PlaySound playSound = createPlaySound(bookReaderActivity, animation.getAnimationSound());
                animationView.getAnimationActions().add(playSound);
        }

        if (animation.getAnimationBild() != null && !animation.getAnimationBild().isEmpty()) {
            Resource imageResource = createImageResource(animation.getAnimationBild());
            resourceLoader.loadImageAsync(imageResource, animationView.getView(), false);
        }


        return animationView;
    }

    /**
     * Overrides the model's flags: this view starts by itself, repeats and ignores taps.
     */
    private AnimationView build(DauerhafteBewegung animation) {
        float animationViewHeight = computeAnimationViewHeight(animation.getAnimationBreite(), animation.getAnimationZustaende());
        animation.setAnimationHoehe(animationViewHeight);

        AnimationView animationView = createAnimationView(animation, bookReaderActivity, constraintLayout);

        animationView.setClickable(false);
        animationView.setRepeatable(true);
        animationView.setAutoStart(true);

        // The frame is turned into view pager pixels with the same x conversion as the view. Frame
        // x 0 and width 40 on a 1000 px wide pager give left 500 and right 700; frame y 10 and
        // height 30 on a 600 px tall pager give top 60 and bottom 240.
        Rect viewPagerRect = bookReaderActivity.getViewPagerRect();
        Rect rect = new Rect();
        rect.left = Math.round(convertXPosition(animation.getAnimationBewegungRahmenPositionX()) / 100f * viewPagerRect.width());
        rect.top = Math.round(animation.getAnimationBewegungRahmenPositionY() / 100f * viewPagerRect.height());
        rect.right = rect.left + Math.round(convertWidth(animation.getAnimationBewegungRahmenBreite()) / 100.0f * viewPagerRect.width());
        rect.bottom = rect.top + Math.round(animation.getAnimationBewegungRahmenHoehe() / 100.0f * viewPagerRect.height());
        // The mover adds itself to the view's action list in its constructor, so no add is needed
        // here.
        MoveLinearlyInsideARectangle moveLinearlyInsideARectangle =
                new MoveLinearlyInsideARectangle(animationView, rect, animation.getAnimationBewegungSekundenProPunkt());

        // Image transitions always run automatically for this kind of animation.
        createShowImageSequence(animationView, animation.getAnimationZustaende(), animation.getAnimationZustandDauer(), true);
        return animationView;
    }

    /**
     * Halves a width percent, e.g. 40 becomes 20.
     */
    private float convertWidth(float width) {
        return width / 2f;
    }

    /**
     * Maps -100..100 onto 0..100, e.g. 0 becomes 50 and -100 becomes 0, matching the halving in
     * convertWidth.
     */
    private float convertXPosition(float x) {
        return (x + 100) / 2f;
    }

    private float getViewPagerWidthToHeightRatio() {
        return BookPageViewer.BACKGROUND_IMAGE_WIDTH_TO_HEIGHT_RATIO;
    }


}

/*
 * Checks the animation views that the reader builds for book 001 by tapping them, passing frames,
 * and reading background colour, rotation, position and which sounds play. Views are reached
 * through the pager adapter's fragment for a page, at indexes given by the constants. Each test
 * opens book 001 after Host.setUp and leaves through the menu button, so the timers and players of
 * one test stop before the next.
 */
package de.caldaria.vorleseapp.bookreader.animation;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.caldaria.vorleseapp.Host;
import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.bookreader.BookPageViewerAdapter;
import de.caldaria.vorleseapp.bookreader.BookReaderActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The animations of book 001 as the reader builds them. Page 1 holds, by z-index, a Sound, the
 * clouds and the sun that the trigger starts, a lamp with two states and the trigger button; page
 * 2 a rocking bell and stars that change by themselves; page 3 a fish that moves by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationViewBuilderTest {

    /**
     * These are indexes into animationViews(page): the first line is for page 1 and the second for
     * page 2.
     */
    private static final int SOUND = 0, WOLKE = 1, SONNE = 2, LAMPE = 3, KNOPF = 4;
    private static final int GLOCKE = 0, STERN = 1;

    private BookReaderActivity reader;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        reader = Host.openBook("001");
    }

    @After
    public void leaveTheReader() {
        // Stops what runs on other threads, so that it cannot reach into the next test.
        reader.findViewById(R.id.button_zurueck_zum_menu).performClick();
    }

    private List<AnimationView> animationViews(int page) {
        ViewPager viewPager = reader.findViewById(R.id.viewPager);
        return ((BookPageViewerAdapter) viewPager.getAdapter()).getViewPagerFragment(page).getAnimationViews();
    }

    private View view(int page, int index) {
        return animationViews(page).get(index).getView();
    }

    private void turnPage() throws InterruptedException {
        reader.findViewById(R.id.button_naechste_seite).performClick();
        Host.frames(reader, 2100);
    }

    /**
     * Counts every player ever made for this sound, playing or not, since Host.players keeps all
     * of them.
     */
    private static long timesPlayed(DataSource sound) {
        return Host.players.stream().filter(player -> sound.equals(player.getDataSource())).count();
    }

    @Test
    public void animationsLieOnThePageInTheOrderOfTheirZIndex() {
        ViewGroup page = (ViewGroup) view(0, SOUND).getParent();
        int previous = -1;
        for (AnimationView animationView : animationViews(0)) {
            int index = page.indexOfChild(animationView.getView());
            // Each view must sit at a higher child index than the one before, so the list order is
            // also the drawing order.
            assertTrue(index > previous);
            previous = index;
        }
        assertEquals(0xDC2828, Host.colour(view(0, KNOPF).getBackground()));
    }

    @Test
    public void aSoundPlaysOnTapAndOnlyOnceWhenItIsNotRepeatable() throws Exception {
        view(0, SOUND).performClick();
        // A tap plays vogel.mp3, and after one sound length nothing plays.
        assertEquals(List.of(Host.sound("buch001/animationen/vogel.mp3")), Host.playing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SOUND_MILLIS));
        assertEquals(Collections.emptyList(), Host.playing());

        view(0, SOUND).performClick();
        // A second tap makes no new player, so one player exists in all.
        assertEquals(1, Host.players.size());
    }

    @Test
    public void statesStepOnEachTapWithTheirSoundOrTheClick() throws Exception {
        View lampe = view(0, LAMPE);
        // The lamp starts in its first state.
        assertEquals(0x5A5A5A, Host.colour(lampe.getBackground()));

        lampe.performClick();
        // settle lets the background work finish before the new colour is read.
        Host.settle();
        assertEquals(0xFFE63C, Host.colour(lampe.getBackground()));
        // The second state has no sound of its own.
        Uri click = Uri.parse("android.resource://de.caldaria.vorleseapp.buch001/" + R.raw.click3);
        // The click3 raw resource plays in place of the second state's missing sound.
        assertEquals(List.of(DataSource.toDataSource(RuntimeEnvironment.getApplication(), click)), Host.playing());

        Thread.sleep(200);
        lampe.performClick();
        Host.settle();
        assertEquals(0x5A5A5A, Host.colour(lampe.getBackground()));
        // Back in its first state, the lamp has played schalter.mp3 once in all, on this second
        // tap.
        assertEquals(1, timesPlayed(Host.sound("buch001/animationen/schalter.mp3")));
    }

    @Test
    public void automaticStatesStartWhenTheirPageSettlesAndStopAfterTheirRepetitions() throws Exception {
        turnPage();
        View stern = view(1, STERN);
        // Two repetitions of two states, the first shown silently: stern_2, stern_1 with its
        // sound, stern_2, every 250 ms.
        Thread.sleep(1500);
        // settle lets the main thread apply the steps taken during the real-time wait, about three
        // steps of 250 ms within 1500 ms.
        Host.settle();
        assertEquals(0xFF9600, Host.colour(stern.getBackground()));
        // The star ends on stern_2, and pling.mp3 has played once, on the stern_1 step.
        assertEquals(1, timesPlayed(Host.sound("buch001/animationen/pling.mp3")));

        // Stopped and started again before its next step, it still takes one step each 250 ms.
        AnimationAction sterne = animationViews(1).get(STERN).getAnimationActions().get(0);
        // Start, stop and start again run before the next step.
        sterne.start();
        sterne.stop();
        sterne.start();
        // 375 ms is one and a half periods of 250 ms, so one step has come and a second has not.
        Thread.sleep(375);
        Host.settle();
        assertEquals(0xFFFF96, Host.colour(stern.getBackground()));
    }

    @Test
    public void wackelnRocksItsImageAndPlaysItsSound() throws Exception {
        turnPage();
        View glocke = view(1, GLOCKE);
        glocke.performClick();
        assertTrue(Host.playing().contains(Host.sound("buch001/animationen/glocke_klang.mp3")));
        Host.frames(reader, 100);
        assertNotEquals(0f, glocke.getRotation(), 0f);
        Host.frames(reader, 1000);
        // A tap plays the bell's sound and rocks it: after 100 ms it is turned, and after 1000 ms
        // more it rests at 0 again.
        assertEquals(0f, glocke.getRotation(), 0f);
    }

    @Test
    public void aTriggerStartsTheAnimationsThatShareItsTriggerId() throws Exception {
        View sonne = view(0, SONNE);
        View wolke = view(0, WOLKE);
        sonne.performClick();
        Host.frames(reader, 100);
        assertEquals("touch is off for the sun itself", 0f, sonne.getRotation(), 0f);

        // The sun's rocking and the clouds' states, each once.
        assertEquals(2, animationViews(0).get(KNOPF).getAnimationActions().size());
        // Tapping the trigger button rocks the sun and steps the clouds to their next state.
        view(0, KNOPF).performClick();
        Host.frames(reader, 100);
        assertNotEquals(0f, sonne.getRotation(), 0f);
        assertEquals(0xAAAAB4, Host.colour(wolke.getBackground()));
    }

    @Test
    public void aMovementStartsByItselfAndStopsWhenItsPageIsLeft() throws Exception {
        turnPage();
        turnPage();
        View fisch = view(2, 0);
        assertTrue(((AnimationDrawable) fisch.getBackground()).isRunning());
        float x = fisch.getX();
        Host.frames(reader, 500);
        // On page 3 the fish's frame animation runs by itself and its x changes within 500 ms.
        assertNotEquals(x, fisch.getX(), 0f);

        reader.findViewById(R.id.button_vorherige_seite).performClick();
        Host.frames(reader, 2100);
        assertFalse(((AnimationDrawable) fisch.getBackground()).isRunning());
        x = fisch.getX();
        Host.frames(reader, 500);
        // After going back a page, the frame animation has stopped and x stays the same over 500
        // ms.
        assertEquals(x, fisch.getX(), 0f);
    }
}

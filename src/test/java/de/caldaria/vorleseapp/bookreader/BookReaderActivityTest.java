/*
 * Drives the book reader on book 001 through its buttons and checks pages, page text, reading
 * aloud, recording and the menu. Each test starts from a fresh Host setup with the book opened.
 * Afterwards the reader goes back to the menu unless it is already finishing. Time moves on
 * through Host.frames and Host.settle, or by idling the main looper for one sound's length so that
 * a sound ends.
 */
package de.caldaria.vorleseapp.bookreader;

import android.Manifest;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import de.caldaria.vorleseapp.Host;
import de.caldaria.vorleseapp.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookReaderActivityTest {

    private Application application;
    private BookReaderActivity reader;

    @Before
    public void setUp() throws Exception {
        application = Host.setUp();
        // openBook settles, so the first page is built and its background decoded before each test
        // body runs.
        reader = Host.openBook("001");
    }

    /**
     * Tests that have already closed the reader are skipped here, so back is not pressed on a
     * finishing activity.
     */
    @After
    public void leaveTheReader() {
        // Stops what runs on other threads, so that it cannot reach into the next test.
        if (!reader.isFinishing()) {
            click(R.id.button_zurueck_zum_menu);
        }
    }

    private <T extends View> T view(int id) {
        return reader.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private void turnPage(int buttonId) throws InterruptedException {
        click(buttonId);
        // The 2100 ms of frames give the page change time to run to its end before the caller
        // checks the new page.
        Host.frames(reader, 2100);
    }

    private ImageView background(int page) {
        ViewPager viewPager = view(R.id.viewPager);
        // The search runs inside the page's own fragment view, because every page of the pager
        // holds a view with this id.
        return ((BookPageViewerAdapter) viewPager.getAdapter()).getViewPagerFragment(page).getView()
                .findViewById(R.id.imageview_background);
    }

    @Test
    public void opensTheBookAtItsFirstPage() {
        // Host.colour takes the middle pixel without alpha, so the first page's picture is told by
        // this one RGB value.
        assertEquals(0x96C878, Host.colour(background(0).getDrawable()));
        assertEquals(0, reader.getCurrentPage());
        // On the first page only the next button shows.
        assertEquals(View.INVISIBLE, view(R.id.button_vorherige_seite).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.button_naechste_seite).getVisibility());
    }

    @Test
    public void aBookWithoutBookInfoClosesTheReader() throws Exception {
        // A reader for book 007 must already be finishing right after it opens.
        assertTrue(Host.openBook("007").isFinishing());
    }

    @Test
    public void turnsPagesAndIgnoresTapsWhileAPageChanges() throws Exception {
        click(R.id.button_naechste_seite);
        // This second tap comes while the first page change still runs and must be ignored, so
        // after the frames the reader is on page index 1, not 2.
        click(R.id.button_naechste_seite);
        Host.frames(reader, 2100);
        assertEquals(1, reader.getCurrentPage());
        assertEquals(0x78AADC, Host.colour(background(1).getDrawable()));
        assertEquals(View.VISIBLE, view(R.id.button_vorherige_seite).getVisibility());

        turnPage(R.id.button_naechste_seite);
        assertEquals(2, reader.getCurrentPage());
        // Page index 2 is the last page, so the next button hides.
        assertEquals(View.INVISIBLE, view(R.id.button_naechste_seite).getVisibility());

        ViewPager viewPager = view(R.id.viewPager);
        viewPager.beginFakeDrag();
        // A fake drag to the right by 70 % of the pager's width goes back one page, just as the
        // previous button does.
        viewPager.fakeDragBy(viewPager.getWidth() * 0.7f);
        viewPager.endFakeDrag();
        Host.frames(reader, 2100);
        assertEquals(1, reader.getCurrentPage());
        assertEquals(View.VISIBLE, view(R.id.button_naechste_seite).getVisibility());
    }

    @Test
    public void togglesTheMenu() {
        View menuSpace = view(R.id.marginSpaceMenu);
        View buttonSpace = view(R.id.marginSpaceToggleMenuButton);
        int buttonHeight = view(R.id.button_toggle_menu).getLayoutParams().height;

        click(R.id.button_toggle_menu);
        // When open, the menu spacer's bottom margin equals the height of the menu buttons, and
        // the toggle spacer's margin equals the full button height.
        assertEquals(view(R.id.buch_menu_buttons).getHeight(), bottomMargin(menuSpace));
        assertEquals(buttonHeight, bottomMargin(buttonSpace));

        click(R.id.button_toggle_menu);
        assertEquals(0, bottomMargin(menuSpace));
        // When closed, the margin is the button height times 0.65, cut to an int: for example, 100
        // gives 65 and 101 gives 65.
        assertEquals((int) (buttonHeight * 0.65), bottomMargin(buttonSpace));
    }

    private static int bottomMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    private static float guidePercent(View guideline) {
        return ((ConstraintLayout.LayoutParams) guideline.getLayoutParams()).guidePercent;
    }

    @Test
    public void showsThePageTextInItsFontsAndSizes() throws Exception {
        TextView text = view(R.id.text_reader_view);
        // The text button toggles the page text: this press shows it, and the press at the end
        // hides it as GONE.
        click(R.id.button_textanzeige);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Igel Ida wacht auf. Die Sonne scheint! Ida geht in den Garten.", text.getText().toString());

        Spanned spanned = (Spanned) text.getText();
        CustomTypefaceSpan[] fonts = spanned.getSpans(0, spanned.length(), CustomTypefaceSpan.class);
        assertEquals(3, fonts.length);
        // The three font spans use the same typeface for the first and third span and a different
        // one for the second.
        assertEquals(typeface(fonts[0]), typeface(fonts[2]));
        assertNotEquals(typeface(fonts[0]), typeface(fonts[1]));
        RelativeSizeSpan[] sizes = spanned.getSpans(0, spanned.length(), RelativeSizeSpan.class);
        // The relative sizes are compared in getSpans order with no tolerance.
        assertArrayEquals(new float[]{0.98f, 0.86f, 0.5f},
                new float[]{sizes[0].getSizeChange(), sizes[1].getSizeChange(), sizes[2].getSizeChange()}, 0f);
        // Page 1: x -80, y 5, width 90, height 30.
        assertEquals(0.1f, guidePercent(view(R.id.xPositionGuideline)), 1e-6f);
        assertEquals(0.05f, guidePercent(view(R.id.yPositionGuideline)), 1e-6f);
        assertEquals(0.55f, guidePercent(view(R.id.widthGuideline)), 1e-6f);
        assertEquals(0.311f, guidePercent(view(R.id.heightGuideline)), 1e-6f);

        turnPage(R.id.button_naechste_seite);
        // The shown text follows the page when it is turned, and the text stays visible.
        assertEquals("Die Glocke klingt, die Sterne funkeln.", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        click(R.id.button_textanzeige);
        assertEquals(View.GONE, text.getVisibility());
    }

    /**
     * Reads the span's typeface by letting it set a new paint, as drawing would.
     */
    private static Typeface typeface(CustomTypefaceSpan span) {
        TextPaint paint = new TextPaint();
        span.updateDrawState(paint);
        return paint.getTypeface();
    }

    private int highlighted() {
        Spanned spanned = (Spanned) ((TextView) view(R.id.text_reader_view)).getText();
        BackgroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), BackgroundColorSpan.class);
        // Returns -1 when no highlight span exists, otherwise the start of the first one.
        return spans.length == 0 ? -1 : spanned.getSpanStart(spans[0]);
    }

    @Test
    public void readsAloudInOrderAndHighlightsWhatItReads() throws Exception {
        click(R.id.button_textmarkierung);
        click(R.id.button_vorlesen);
        assertEquals(List.of(Host.sound("buch001/sounds/b001_s1_t1.mp3")), Host.playing());
        // With highlighting on, play starts the sound of the page's first block and highlights
        // from offset 0.
        assertEquals(0, highlighted());

        // The second block has no sound and is skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SOUND_MILLIS));
        // After one sound length the third block plays, and the highlight starts at 39, the length
        // of the first two sentences with their trailing space.
        assertEquals(List.of(Host.sound("buch001/sounds/b001_s1_t3.mp3")), Host.playing());
        assertEquals("Igel Ida wacht auf. Die Sonne scheint! ".length(), highlighted());

        click(R.id.button_vorlesen);
        assertEquals(Collections.emptyList(), Host.playing());
        click(R.id.button_vorlesen);
        // Play pauses on the second press, and the third press resumes block 3, not block 1.
        assertEquals(List.of(Host.sound("buch001/sounds/b001_s1_t3.mp3")), Host.playing());

        click(R.id.button_textmarkierung);
        assertEquals(-1, highlighted());
        // Turning highlighting off removes the span at once, and it is turned on again for the
        // next page.
        click(R.id.button_textmarkierung);

        turnPage(R.id.button_naechste_seite);
        assertEquals(List.of(Host.sound("buch001/sounds/b001_s2_t1.mp3")), Host.playing());
        // After a turn with play on, the new page reads from its first block, highlighted from
        // offset 0.
        assertEquals(0, highlighted());

        // A paused page's player is let go when the page is left; play starts the new page anew.
        ShadowMediaPlayer paused = Host.players.stream().filter(ShadowMediaPlayer::isReallyPlaying).findFirst().get();
        click(R.id.button_vorlesen);
        turnPage(R.id.button_vorherige_seite);
        // END means the paused player was released when its page was left, and play on page 1
        // starts again at block 1.
        assertEquals(ShadowMediaPlayer.State.END, paused.getState());
        click(R.id.button_vorlesen);
        assertEquals(List.of(Host.sound("buch001/sounds/b001_s1_t1.mp3")), Host.playing());

        click(R.id.button_vorlesen_stop);
        assertEquals(Collections.emptyList(), Host.playing());
        assertFalse(((ToggleButton) view(R.id.button_vorlesen)).isChecked());
        // Stop ends the sound, turns the play button off and clears the highlight.
        assertEquals(-1, highlighted());
    }

    @Test
    public void recordsAndPlaysBackTheReadersVoice() throws Exception {
        ToggleButton record = view(R.id.button_aufnehmen);
        ToggleButton play = view(R.id.button_abspielen);

        record.performClick();
        assertFalse(record.isChecked());
        // Without the permission, the record button stays off and RECORD_AUDIO is requested
        // instead.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(reader).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record.performClick();
        assertTrue(record.isChecked());
        play.performClick();
        assertFalse("busy while recording", play.isChecked());
        record.performClick();
        assertFalse(record.isChecked());

        play.performClick();
        assertFalse("no recording on this page yet", play.isChecked());

        // Robolectric's recorder writes no file: put one where the phone's recorder would.
        File recording = new File(application.getFilesDir(), "audio_recording_buch001_0.mp4");
        // The file name ends in the book folder buch001 and 0, the page the reader is on.
        assertTrue(recording.createNewFile());
        play.performClick();
        assertTrue(play.isChecked());
        ShadowMediaPlayer player = Host.players.get(Host.players.size() - 1);
        assertTrue(player.isReallyPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.SOUND_MILLIS));
        assertFalse(play.isChecked());
        // After one sound length the playback ends, the button turns off and the player is
        // released.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        // A recording that cannot be played, such as a cut-off one, leaves the button off.
        ShadowMediaPlayer.addException(DataSource.toDataSource(application, Uri.parse(recording.getAbsolutePath())), new IOException());
        // Registering an IOException for this file's source makes the player fail on it.
        play.performClick();
        assertFalse(play.isChecked());
        record.performClick();
        // After the failed playback the recorder is idle, so record can start.
        assertTrue("idle again", record.isChecked());
    }

    @Test
    public void aScreenMadeAnewShowsPagesBuiltForItself() throws Exception {
        click(R.id.button_zurueck_zum_menu);
        // The first reader is closed, and a new one is made from its intent and settled.
        ActivityController<BookReaderActivity> controller = Robolectric.buildActivity(BookReaderActivity.class, reader.getIntent()).setup();
        Host.settle();
        Configuration night = new Configuration(reader.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        // A night mode change makes the activity anew, and its pages must take their views from
        // the new activity, not from the destroyed one.
        controller.configurationChange(night);
        Host.settle();
        reader = controller.get();
        List<Fragment> pages = reader.getSupportFragmentManager().getFragments();
        assertFalse(pages.isEmpty());
        for (Fragment page : pages) {
            assertSame(reader, page.getView().getContext());
        }
    }

    @Test
    public void backToTheMenuStopsEverythingAndClosesTheReader() throws Exception {
        click(R.id.button_vorlesen);
        assertEquals(1, Host.playing().size());
        click(R.id.button_zurueck_zum_menu);
        // Back to the menu stops the reading sound and finishes the reader.
        assertEquals(Collections.emptyList(), Host.playing());
        assertTrue(reader.isFinishing());
    }
}

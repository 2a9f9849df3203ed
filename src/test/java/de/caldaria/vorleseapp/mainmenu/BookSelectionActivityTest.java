/*
 * Robolectric tests of the book selection menu. setUp keeps the Application that Host.setUp
 * returns and builds a fresh menu before each test. The tests read the book list from the
 * repository, send a real touch to a book tile, and click the imprint and help buttons. Started
 * screens are followed through shadowOf(menu).getNextStartedActivity(), which gives the intent the
 * menu started. The helper then builds that screen from the captured intent and finds its views by
 * their text.
 */
package de.caldaria.vorleseapp.mainmenu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.caldaria.vorleseapp.Host;
import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.bookreader.BookReaderActivity;
import de.caldaria.vorleseapp.mainmenu.model.BookProductInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookSelectionActivityTest {

    private Application application;
    private BookSelectionActivity menu;

    @Before
    public void setUp() throws Exception {
        application = Host.setUp();
        menu = Robolectric.setupActivity(BookSelectionActivity.class);
    }

    @Test
    public void startsWithAllSixBooksReadFromTheExpansionFileAndTheirLocksHidden() {
        // The repository comes from the application. Six books are expected, with the first book's
        // fields and the sixth book's product id pinned.
        List<BookProductInfo> books = BookProductInfoRepository.getInstance(application).getBookProductInfos();
        assertEquals(6, books.size());
        BookProductInfo first = books.get(0);
        assertEquals("001", first.getId());
        assertEquals("de.caldaria.leseapp.9783000000010", first.getProductId());
        assertEquals("Igel Ida erlebt einen Tag im Garten. Tippe auf die Bilder: Es klingelt, leuchtet, wackelt und schwimmt.",
                first.getDescription());
        assertEquals("vorschau", first.getBookPreviewImage());
        assertEquals("de.caldaria.leseapp.9783000000065", books.get(5).getProductId());
        for (BookProductInfo book : books) {
            // Each lock is found by tag under layout_main, for example "book_lock_001" for book
            // "001", and must be INVISIBLE.
            assertEquals(View.INVISIBLE, menu.findViewById(R.id.layout_main).findViewWithTag("book_lock_" + book.getId()).getVisibility());
        }
    }

    @Test
    public void aTapOnABookOpensItInTheReader() throws Exception {
        // A touch in the tile's middle, where its word lies over it, so the word must not take it.
        Host.settle();
        View tile = menu.findViewById(R.id.imageview_book_003);
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        // The centre is the window position plus half the size; for example, a tile at (100, 40)
        // sized 200 by 300 gives (200, 190).
        float x = at[0] + tile.getWidth() / 2f, y = at[1] + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sending the events to the decor view lets the view hierarchy choose the receiver by
        // position, unlike calling performClick on the tile directly.
        menu.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Android posts the click that follows a touch up, so the main looper must run before the
        // started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(BookReaderActivity.class.getName(), intent.getComponent().getClassName());
        // The reader must receive the same id as the tile that was tapped, "003".
        assertEquals("003", intent.getStringExtra(Args.BOOK_ID));
    }

    @Test
    public void imprintAndHelpOpenFromTheMenuAndCloseByTheirBackButton() {
        opensAndClosesByItsBackButton(R.id.button_impressum, ImprintActivity.class, R.string.impressum_text);
        opensAndClosesByItsBackButton(R.id.button_hilfe, HelpActivity.class, R.string.hilfe_text);
    }

    /**
     * Clicks the menu button, checks that the intended screen was started, builds that screen from
     * the same intent, checks its text, and then expects its back button to finish it.
     */
    private void opensAndClosesByItsBackButton(int menuButton, Class<? extends Activity> screenClass, int text) {
        menu.findViewById(menuButton).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screenClass.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        // Exactly one view may show the screen's text resource.
        assertEquals(1, viewsWithText(screen, screen.getString(text)).size());
        // The back button is found by its label, and the first match is clicked.
        viewsWithText(screen, "Zurück").get(0).performClick();
        assertTrue(screen.isFinishing());
    }

    private static List<View> viewsWithText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }
}

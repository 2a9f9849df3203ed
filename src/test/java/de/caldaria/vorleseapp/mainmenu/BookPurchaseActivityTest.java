/*
 * Robolectric tests of the book purchase screen. Each test starts the activity for one book id
 * through open, then checks either the views filled in for a known book or the error toast and
 * closing for an unknown one.
 */
package de.caldaria.vorleseapp.mainmenu;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.caldaria.vorleseapp.Host;
import de.caldaria.vorleseapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookPurchaseActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * Puts the id under Args.BOOK_ID, runs the activity through Robolectric's setup() lifecycle,
     * then calls Host.settle before returning, so the assertions read the screen only after that
     * call.
     */
    private static BookPurchaseActivity open(String bookId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPurchaseActivity.class).putExtra(Args.BOOK_ID, bookId);
        BookPurchaseActivity activity = Robolectric.buildActivity(BookPurchaseActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    @Test
    public void showsTheBooksPreviewIconDescriptionAndPurchaseButton() throws Exception {
        BookPurchaseActivity activity = open("002");
        // The top background and the book's own tile must both give the colour 0x5A8CC8 through
        // Host.colour.
        assertEquals(0x5A8CC8, Host.colour(((ImageView) activity.findViewById(R.id.imageview_background_top)).getDrawable()));
        assertEquals(0x5A8CC8, Host.colour(((ImageView) activity.findViewById(R.id.imageview_book_002)).getDrawable()));
        TextView description = activity.findViewById(R.id.textview_description);
        assertEquals("Ein kleiner Fuchs sucht den Mond.", description.getText().toString());
        // A movement method must be set on the description, not just its text.
        assertTrue(description.getMovementMethod() != null);
        // Only the prefix is pinned, so the price after "Kaufen für " may be any text.
        assertTrue(((Button) activity.findViewById(R.id.button_purchase)).getText().toString().startsWith("Kaufen für "));
    }

    @Test
    public void anUnknownBookShowsAnErrorAndCloses() throws Exception {
        BookPurchaseActivity activity = open("999");
        // The expected message quotes the id as given, here '999'.
        assertEquals("Unknown book id '999'.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

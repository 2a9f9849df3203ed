/*
 * Opens the book menu under Robolectric after Host has put the expansion file and sound lengths in
 * place. It then walks the menu's view tree depth first and prints one line for each view that has
 * an id, text or tag. Each child is indented two spaces more than its parent, and nothing is
 * asserted.
 */
package de.caldaria.vorleseapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.caldaria.vorleseapp.mainmenu.BookSelectionActivity;

/**
 * Starts the app under Robolectric, in the phone's place, and prints what the book menu shows:
 * {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        BookSelectionActivity activity = Robolectric.setupActivity(BookSelectionActivity.class);
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view without an id prints no name.
        String id = view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A view with no id, no text and no tag is not printed, but its children are still visited
        // below.
        if (id != null || (text != null && text.length() > 0) || view.getTag() != null) {
            // For example, a visible Button with the id button_x and the text Los prints as
            // button_x Button visible "Los", after its indent.
            System.out.println(indent + (id != null ? id : "") + (view.getTag() != null ? " tag=" + view.getTag() : "")
                    + " " + view.getClass().getSimpleName()
                    + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

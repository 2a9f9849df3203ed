/*
 * Common base for the reader's activities: it keeps the window in immersive fullscreen, holds the
 * ResourceLoader and gives subclasses small helpers for book data, asset checks and user messages.
 * The loader is fetched in onCreate, so parseBookInfo, assetExists and getResourceLoader work only
 * after super.onCreate has run.
 */
package de.caldaria.vorleseapp.bookreader;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.caldaria.vorleseapp.model.Buch;
import de.caldaria.vorleseapp.util.ActivityUtil;

public class BaseActivity extends AppCompatActivity {

    private ActivityUtil activityUtil = null;
    private ResourceLoader resourceLoader;

    private void enableFullscreenMode() {
        if (getWindow().getDecorView().getVisibility() == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_FULLSCREEN + View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_LAYOUT_STABLE) {
            return;
        }
        // Hides status and navigation bars; the sticky immersive flag lets a swipe show them
        // briefly without leaving fullscreen, and the layout flags lay content out as if the bars
        // were gone so it does not shift when they appear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceLoader = ResourceLoader.getInstance(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume since the flags may have been cleared while another window
        // was in front.
        enableFullscreenMode();
    }

    public ActivityUtil getActivityUtil() {
        // Created on first use and then reused for the life of this activity.
        if (activityUtil == null) {
            activityUtil = new ActivityUtil(this);
        }

        return activityUtil;
    }

    public ResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    public Buch parseBookInfo(String bookInfo) {
        return resourceLoader.loadBookInfo(bookInfo);
    }

    public boolean assetExists(String assetFileName) {
        return resourceLoader.assetExists(assetFileName);
    }

    /**
     * Takes a View so it can be bound as an onClick handler in a layout; the view itself is
     * ignored.
     */
    public void finish(View target) {
        finish();
    }

    /**
     * Errors and infos both show a long toast and go to the log under the concrete subclass's
     * name, at error and info level respectively.
     */
    protected void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        Log.e(getClass().getName(), message);
    }

    protected void showInfo(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        Log.i(getClass().getName(), message);
    }

    /**
     * The listener runs when OK is tapped; passing null just closes the dialog.
     */
    protected void showOkDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", onClickListener)
            .create().show();
    }
}

/*
 * Runs the book reading screen. It looks up the book by the id passed in the starting intent and
 * closes itself when the book entry or its book info asset is missing. Otherwise it scales
 * buttons, menu bar and text to the real screen size, then creates the page viewer and the audio
 * recorder/player. The menu is shown or hidden by animating the bottom margins of two spacer
 * views; their target heights are read on first use and then kept in fields. Leaving through the
 * finish handler stops recording, playback and page audio and recycles the page viewer first.
 */
package de.caldaria.vorleseapp.bookreader;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.mainmenu.Args;
import de.caldaria.vorleseapp.mainmenu.BookProductInfoRepository;
import de.caldaria.vorleseapp.mainmenu.model.BookProductInfo;
import de.caldaria.vorleseapp.util.PermissionUtil;

public class BookReaderActivity extends BaseActivity {
    private BookProductInfoRepository bookProductInfoRepository;
    private PermissionUtil permissionUtil = null;
    /**
     * Starts at 0 and changes only through setCurrentPage.
     */
    private int currentPage = 0;
    private AudioRecorderAndPlayer audioRecorderAndPlayer = null;
    /**
     * Heights in pixels are null until their lazy getters first read them, and that first value is
     * reused by every later toggle.
     */
    private Integer menuOpenedHeight = null;
    private Integer menuClosedHeight = null;
    private Integer menuButtonOpenedHeight = null;
    private Integer menuButtonClosedHeight = null;
    /**
     * This field, like audioRecorderAndPlayer, stays null when onCreate returns early for a
     * missing book.
     */
    private BookPageViewer bookPageViewer = null;

    BookProductInfo bookProductInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_reader);

        Intent intent = getIntent();
        String bookId = intent.getStringExtra(Args.BOOK_ID);

        bookProductInfoRepository = BookProductInfoRepository.getInstance(getApplication());
        bookProductInfo = bookProductInfoRepository.getById(bookId);

        // A missing repository entry or book info asset ends the activity right away, so no layout
        // sizing, page viewer or audio player is created.
        if (bookProductInfo == null || !assetExists(bookProductInfo.getBookInfoJson())) {
            Log.i(getClass().getName(), String.format("Book info %s does not exist.", bookId));
            finish();
        } else {
            adjustLayoutInPercent();
            bookPageViewer = new BookPageViewer(this);
            audioRecorderAndPlayer = new AudioRecorderAndPlayer(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every size is a fraction of the real display width. On a 1000 px wide screen the page
     * buttons become 145 px square, the toggle button gets 80 and 150 px, the menu bar is 65 px
     * high and the menu buttons are 110 px square. The reader text padding and size come from the
     * height instead.
     */
    private void adjustLayoutInPercent() {
        DisplayMetrics displayMetrics = getActivityUtil().getRealDisplayMetrics();
        int width = displayMetrics.widthPixels;

        int sizePageButton = (int) (width * 0.145f);
        getActivityUtil().setSize(R.id.button_vorherige_seite, sizePageButton, sizePageButton);
        getActivityUtil().setSize(R.id.button_naechste_seite, sizePageButton, sizePageButton);


        getActivityUtil().setSize(R.id.button_toggle_menu, (int) (width * 0.08), (int) (width * 0.15));

        findViewById(R.id.hintergrund_menu_balken).getLayoutParams().height = (int) (width * 0.065f);

        int sizeMenuButton = (int) (width * 0.11f);
        int[] buttonIds = {
                R.id.button_zurueck_zum_menu,
                R.id.button_textanzeige,
                R.id.button_textmarkierung,
                R.id.button_vorlesen,
                R.id.button_vorlesen_stop,
                R.id.button_aufnehmen,
                R.id.button_abspielen}
                ;

        for (int id : buttonIds){
            getActivityUtil().setSize(id, sizeMenuButton, sizeMenuButton);
        }
        getActivityUtil().setMargins(R.id.buttongruppe_aufnehmen, 0, 0, (int)(width*0.04), (int)(width*0.008));
        getActivityUtil().setMargins(R.id.buttongruppe_vorlesen, 0, 0, (int)(width*0.02), 0);

        getActivityUtil().setMargins(R.id.button_textmarkierung, 0, 0, (int)(width*0.02), 0);
        getActivityUtil().setMargins(R.id.button_textanzeige, 0, 0, (int)(width*0.01), 0);
        getActivityUtil().setMargins(R.id.button_zurueck_zum_menu, 0, 0, (int)(width*0.02), 0);

        int aufnehmenVorlesenHintergrundHoehe = (int) (width * 0.12);
        int aufnehmenVorlesenHintergrundBreite = (int) (width * 0.22);
        getActivityUtil().setSize(R.id.aufnehmen_hintergrund,aufnehmenVorlesenHintergrundBreite,aufnehmenVorlesenHintergrundHoehe);
        getActivityUtil().setSize(R.id.vorlesen_hintergrund,aufnehmenVorlesenHintergrundBreite,aufnehmenVorlesenHintergrundHoehe);


        TextView textReaderView = findViewById(R.id.text_reader_view);

        float height = displayMetrics.heightPixels;


        // On a 2000 px tall screen this gives 40 px of padding left and right and text 60 px high.
        int readerTextPadding = (int) (height * 0.02f);
        textReaderView.setPadding(readerTextPadding,0,readerTextPadding,0);

        int readerTextHeight = (int) (height * 0.03f);

        // COMPLEX_UNIT_PX makes the size raw pixels instead of sp, so it follows the screen height
        // and not the user's font scale.
        textReaderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, readerTextHeight);


        // The menu starts hidden: the menu spacer is at 0 and the toggle spacer is at the closed
        // height. That getter reads the toggle button's layout height, so it runs only after the
        // button was sized above. For example, 150 px gives 97 px.
        getActivityUtil().setMargins(R.id.marginSpaceToggleMenuButton, 0, 0, 0, getMenuButtonClosedHeight());
        getActivityUtil().setMargins(R.id.marginSpaceMenu, 0, 0, 0, 0);
    }


    /**
     * getDrawingRect gives the container's area in its own coordinates, starting at its scroll
     * offset, not its position on screen.
     */
    public Rect getViewPagerRect() {
        View view = findViewById(R.id.viewPagerContainer);
        Rect bounds = new Rect();
        view.getDrawingRect(bounds);
        return bounds;
    }

    /**
     * The first call fixes the value for all later calls, so it must come after layout has
     * measured the view; getHeight is 0 before that.
     */
    private Integer getMenuOpenedHeight() {
        if (menuOpenedHeight == null) {
            menuOpenedHeight = findViewById(R.id.buch_menu_buttons).getHeight();
        }
        return menuOpenedHeight;
    }

    private Integer getMenuClosedHeight() {
        if (menuClosedHeight == null) {
            menuClosedHeight = 0;
        }
        return menuClosedHeight;
    }

    /**
     * Reads the height from the layout parameters instead of the measured height, so the size set
     * in adjustLayoutInPercent is available before any layout pass.
     */
    public Integer getMenuButtonOpenedHeight() {
        if (menuButtonOpenedHeight == null) {
            menuButtonOpenedHeight = findViewById(R.id.button_toggle_menu).getLayoutParams().height;
        }
        return menuButtonOpenedHeight;
    }

    /**
     * Takes 65% of the opened height and truncates it, so 150 px becomes 97 px.
     */
    public Integer getMenuButtonClosedHeight() {
        if (menuButtonClosedHeight == null) {
            menuButtonClosedHeight = (int) (getMenuButtonOpenedHeight() * 0.65);
        }
        return menuButtonClosedHeight;
    }

    /**
     * Click handler for leaving the reader. It needs both helpers from onCreate, and it silences
     * audio and frees the page viewer before the activity finishes.
     */
    @Override
    public void finish(View view) {
        stopAllPlayback();
        bookPageViewer.recycle();
        finish();
    }

    private void stopAllPlayback() {
        audioRecorderAndPlayer.stopRecording();
        audioRecorderAndPlayer.stopPlaying();
        bookPageViewer.stopPlayback();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }


    private PermissionUtil getPermissionUtil() {
        if (permissionUtil == null) {
            permissionUtil = new PermissionUtil(this);
        }
        return permissionUtil;
    }


    /**
     * beginDelayedTransition records the current bounds under the activity root, so it must run
     * before the margin changes. ChangeBounds then animates the spacer to its new bottom margin
     * over one second. Left, top and right margins are reset to 0.
     */
    private void animateSpaceMargin(View viewToAnimate, int newMargin) {
        ViewGroup viewGroup = findViewById(R.id.activity_book_reader);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewToAnimate.getLayoutParams();
        Transition transition = new ChangeBounds();
        transition.setDuration(1000);
        TransitionManager.beginDelayedTransition(viewGroup, transition);
        layoutParams.setMargins(0, 0, 0, newMargin);
        viewToAnimate.setLayoutParams(layoutParams);
    }

    /**
     * Opening uses the measured menu height and the full toggle button height. Closing uses 0 and
     * 65% of the button height.
     */
    private void toggleMenu(boolean visible) {
        View menuSpace = findViewById(R.id.marginSpaceMenu);
        View toggleButtonSpace = findViewById(R.id.marginSpaceToggleMenuButton);
        if (visible) {
            animateSpaceMargin(menuSpace, getMenuOpenedHeight());
            animateSpaceMargin(toggleButtonSpace, getMenuButtonOpenedHeight());
        } else {
            animateSpaceMargin(menuSpace, getMenuClosedHeight());
            animateSpaceMargin(toggleButtonSpace, getMenuButtonClosedHeight());
        }
    }

    /**
     * Click handler for the toggle button. Its checked state after the click sets the direction:
     * checked shows the menu.
     */
    public void toggleMenu(View view) {
        ToggleButton toggleMenuButton = findViewById(R.id.button_toggle_menu);
        boolean isMenuVisible = toggleMenuButton.isChecked();
        toggleMenu(isMenuVisible);
    }


    public String getBookInfoJson() {
        return bookProductInfo.getBookInfoJson();
    }

    public String getResourceRootFolder() {
        return bookProductInfo.getResourceRootFolder();
    }

}

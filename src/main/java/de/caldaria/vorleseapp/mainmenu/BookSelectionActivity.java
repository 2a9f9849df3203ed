/*
 * Main menu screen with six book images: tapping one opens the reader for a purchased book or the
 * purchase screen otherwise, each receiving the book id as the BOOK_ID extra. Lock overlays, found
 * by tag, are hidden for purchased books on every resume. It also starts the imprint and help
 * screens.
 */
package de.caldaria.vorleseapp.mainmenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.bookreader.BaseActivity;
import de.caldaria.vorleseapp.bookreader.BookReaderActivity;
import de.caldaria.vorleseapp.mainmenu.model.BookProductInfo;

import java.io.IOException;

public class BookSelectionActivity extends BaseActivity {

    private BookProductInfoRepository bookProductInfoRepository;

    private ConstraintLayout mainLayout;
    private boolean purchasePossible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_selection);

        this.mainLayout = findViewById(R.id.layout_main);
        this.bookProductInfoRepository = BookProductInfoRepository.getInstance(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so locks are rechecked whenever the
        // user comes back to this screen, for example from the purchase screen.
        unlockPurchasedBooks();
    }


    private void unlockPurchasedBooks() {

        for (BookProductInfo bookProductInfo : bookProductInfoRepository.getBookProductInfos()) {

            // Check if book is purchased
            if (this.bookProductInfoRepository.isPurchased(bookProductInfo.getProductId())) {

                // Lock views are tagged book_lock_ plus the book id, e.g. book_lock_003 for the
                // third book; a book without such a view is skipped.
                View removeLockView = this.mainLayout.findViewWithTag(String.format("book_lock_%s", bookProductInfo.getId()));

                // Hide lock if one was found
                if (removeLockView != null) {
                    // INVISIBLE hides the lock but keeps its space, so the layout does not shift.
                    removeLockView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Maps each of the six book image view ids to its book id; any other view throws
     * IllegalArgumentException, so only those six views may call openBook.
     */
    private BookProductInfo getBookData(int viewId) {

        BookProductInfo bookInfo = null;
        if (viewId == R.id.imageview_book_001) {

            bookInfo = bookProductInfoRepository.getById(BookProductInfoRepository.BOOK_ID_001);

        } else if (viewId == R.id.imageview_book_002) {

            bookInfo = bookProductInfoRepository.getById(BookProductInfoRepository.BOOK_ID_002);

        } else if (viewId == R.id.imageview_book_003) {

            bookInfo = bookProductInfoRepository.getById(BookProductInfoRepository.BOOK_ID_003);

        } else if (viewId == R.id.imageview_book_004) {

            bookInfo = bookProductInfoRepository.getById(BookProductInfoRepository.BOOK_ID_004);

        } else if (viewId == R.id.imageview_book_005) {

            bookInfo = bookProductInfoRepository.getById(BookProductInfoRepository.BOOK_ID_005);

        } else if (viewId == R.id.imageview_book_006) {

            bookInfo = bookProductInfoRepository.getById(BookProductInfoRepository.BOOK_ID_006);
        } else {
            throw new IllegalArgumentException("Unknown view id.");
        }
        return bookInfo;
    }

    private void openBookReaderActivity(BookProductInfo bookProductInfo) {
        Intent intent = new Intent(this, BookReaderActivity.class);
        intent.putExtra(Args.BOOK_ID, bookProductInfo.getId());
        startActivity(intent);
    }

    private void openBookPurchaseActivity(BookProductInfo bookProductInfo) {
        Intent intent = new Intent(this, BookPurchaseActivity.class);
        intent.putExtra(Args.BOOK_ID, bookProductInfo.getId());
        startActivity(intent);
    }

    public void openBook(View view) {

        int viewId = view.getId();

        BookProductInfo bookInfo = getBookData(viewId);
        // getById returns null when an id has no entry, and the tap is then ignored.
        if (bookInfo == null) {
            return;
        }

        // With isPurchased returning true for every id, this always opens the reader.
        if (this.bookProductInfoRepository.isPurchased(bookInfo.getProductId())) {
            openBookReaderActivity(bookInfo);
            return;
        }
        openBookPurchaseActivity(bookInfo);
    }

    public void retrievePurchases(View view) throws IOException {
    }

    public void startImprintActivity(View view) {
        startActivity(new Intent(this, ImprintActivity.class));
    }

    public void startHelpActivity(View view) {
        startActivity(new Intent(this, HelpActivity.class));
    }

    public void consumeAllPurchases(View view) {

    }

}

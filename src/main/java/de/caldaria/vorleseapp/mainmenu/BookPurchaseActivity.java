/*
 * Shows the purchase screen for the book whose id arrives in the BOOK_ID intent extra. onCreate
 * looks the book up in the shared repository and closes the screen with an error if the id is
 * unknown; otherwise initView fills the preview image, icon, price button and scrollable
 * description from that entry.
 */
package de.caldaria.vorleseapp.mainmenu;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.caldaria.vorleseapp.R;
import de.caldaria.vorleseapp.bookreader.BaseActivity;
import de.caldaria.vorleseapp.bookreader.Resource;
import de.caldaria.vorleseapp.mainmenu.model.BookProductInfo;

public class BookPurchaseActivity extends BaseActivity {


    private BookProductInfoRepository bookProductInfoRepository;

    private BookProductInfo bookProductInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_purchase);

        String bookId = getIntent().getStringExtra(Args.BOOK_ID);
        bookProductInfoRepository = BookProductInfoRepository.getInstance(getApplication());
        this.bookProductInfo = bookProductInfoRepository.getById(bookId);

        // An id that is absent or matches no entry ends here; the return keeps initView from
        // running with null, and a missing extra shows as 'null' in the message.
        if (bookProductInfo == null) {
            showError(String.format("Unknown book id '%s'.", bookId));
            finish();
            return;
        }

        initView(bookProductInfo);

    }

    private void initView(BookProductInfo bookProductInfo) {

        // Both images are looked up inside the book's own resource root folder.
        String resourceRootFolder = bookProductInfo.getResourceRootFolder();
        Resource previewImageResource = getResourceLoader()
                .getExpansionDrawableResource(resourceRootFolder, bookProductInfo.getBookPreviewImage());
        Resource iconResource = getResourceLoader()
                .getExpansionDrawableResource(resourceRootFolder, bookProductInfo.getIcon());

        getResourceLoader().loadImage(previewImageResource, findViewById(R.id.imageview_background_top), true);
        getResourceLoader().loadImage(iconResource, findViewById(R.id.imageview_book_002), true);

        String buttonText = "Kaufen für " + bookProductInfo.getPrice();
        ((Button) findViewById(R.id.button_purchase)).setText(buttonText);

        ((TextView) findViewById(R.id.textview_description)).setText(bookProductInfo.getDescription());
        ((TextView) findViewById(R.id.textview_description)).setMovementMethod(new ScrollingMovementMethod());
    }

    public void purchase(View view) {

    }
}

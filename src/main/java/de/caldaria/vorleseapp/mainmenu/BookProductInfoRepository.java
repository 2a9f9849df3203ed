/*
 * Holds the single app-wide list of six book product entries and answers lookups by id and
 * purchase queries. The list is built once when the instance is created: each entry's title,
 * description, preview image and product id are filled from its book info JSON through the
 * resource loader. getInstance creates the instance on first use, and the activities share it.
 */
package de.caldaria.vorleseapp.mainmenu;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.caldaria.vorleseapp.bookreader.ResourceLoader;
import de.caldaria.vorleseapp.mainmenu.model.BookProductInfo;
import de.caldaria.vorleseapp.model.Buch;
import de.caldaria.vorleseapp.util.Result;
import de.caldaria.vorleseapp.util.ResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookProductInfoRepository {

    public static final String BOOK_ID_001 = "001";
    public static final String BOOK_ID_002 = "002";
    public static final String BOOK_ID_003 = "003";
    public static final String BOOK_ID_004 = "004";
    public static final String BOOK_ID_005 = "005";
    public static final String BOOK_ID_006 = "006";

    public static final String PREFERENCE_KEY_BASE = "de.caldaria.vorleseapp.preferences";
    public static final String PREFERENCE_KEY_PURCHASES = "de.caldaria.vorleseapp.preferences.purchases";

    private Gson gson = new GsonBuilder().create();

    private final Context context;
    private final Application application;
    private final ResourceLoader resourceLoader;

    private List<BookProductInfo> bookProductInfos;
    private List<ResultListener<Result<Integer>>> purchasesUpdatedListeners;

    // Static instance = singleton pattern
    private static BookProductInfoRepository instance;

    /**
     * Private so that instances come only from getInstance; the book list is loaded here, so the
     * first getInstance call does all the JSON loading.
     */
    private BookProductInfoRepository(Application application) {

        this.application = application;
        this.context = application.getApplicationContext();
        this.resourceLoader = ResourceLoader.getInstance(application);

        this.bookProductInfos = createBookProductInfos();
    }

    /**
     * The application argument is used only on the first call; later calls return the existing
     * instance whatever is passed. The second null check inside the lock keeps two threads that
     * both passed the first check from creating two instances.
     */
    public static BookProductInfoRepository getInstance(Application application) {

        if (instance == null) {
            // Thread safe singleton pattern
            synchronized (BookProductInfoRepository.class) {
                if (instance == null) {
                    instance = new BookProductInfoRepository(application);
                }
            }
        }
        return instance;
    }

    private List<BookProductInfo> createBookProductInfos() {

        List<BookProductInfo> list = new ArrayList<>();
        list.add(new BookProductInfo(BOOK_ID_001));
        list.add(new BookProductInfo(BOOK_ID_002));
        list.add(new BookProductInfo(BOOK_ID_003));
        list.add(new BookProductInfo(BOOK_ID_004));
        list.add(new BookProductInfo(BOOK_ID_005));
        list.add(new BookProductInfo(BOOK_ID_006));


        for (BookProductInfo bookProductInfo : list) {
            // Load the name and the description from the book info json file
            Buch buch = resourceLoader.loadBookInfo(bookProductInfo.getBookInfoJson());
            // Remove all hyphens (-) and underscores (_) from isbn
            bookProductInfo.setProductId("de.caldaria.leseapp." + buch.getIsbnAndroid().replaceAll("\\-|\\_", ""));
            bookProductInfo.setTitle(buch.getTitel());
            bookProductInfo.setDescription(buch.getWerbetext());
            bookProductInfo.setBookPreviewImage(buch.getVorschaubild());
        }

        return list;

    }

    public BookProductInfo getById (String id) {
        for (BookProductInfo bookProductInfo : bookProductInfos) {
            // Objects.equals compares a null id without throwing; when no entry matches, null is
            // returned, which callers check for.
            if (Objects.equals(id, bookProductInfo.getId())) {
                return bookProductInfo;
            }
        }
        return null;
    }

    public List<BookProductInfo> getBookProductInfos() {
        // Returns the repository's own list, not a copy, so changes by a caller are seen by every
        // user of the singleton.
        return bookProductInfos;
    }

    public boolean isPurchased(String productId) {
        // Returns true for every product id, so every book counts as purchased.
        return true;
    }

}

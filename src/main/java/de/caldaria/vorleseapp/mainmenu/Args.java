package de.caldaria.vorleseapp.mainmenu;

/**
 * This class contains constants that are used as keys
 * for the arguments passed from an activity to another.
 */
public class Args {
    public static final String BOOK_ID = "BookId";
    public static final String BOOK_INFO_JSON = "BookInfoJson";
}

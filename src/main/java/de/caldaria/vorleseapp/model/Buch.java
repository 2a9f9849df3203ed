package de.caldaria.vorleseapp.model;

import java.util.List;

/**
 * Book model, read from the book info JSON. The ISBN gives the product id in the store.
 */
public class Buch {

    private String titel;
    private String isbnAndroid;
    private String werbetext;
    private String vorschaubild;
    private List<Seite> seiten;

    public String getTitel() {
        return titel;
    }

    public String getIsbnAndroid() {
        return isbnAndroid;
    }

    public String getWerbetext() {
        return werbetext;
    }

    public String getVorschaubild() {
        return vorschaubild;
    }

    public List<Seite> getSeiten() {
        return seiten;
    }
}

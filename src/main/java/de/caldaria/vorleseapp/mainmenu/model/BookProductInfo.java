package de.caldaria.vorleseapp.mainmenu.model;

/**
 * What the book menu knows of one book. The folder, the book info file and the icon inside the
 * expansion file follow from the id, e.g. "001" gives "buch001", "buch001_info" and "icon_001".
 */
public class BookProductInfo {

    private final String id;
    private String productId;
    private String title;
    private String description;
    private String bookPreviewImage;
    /**
     * The price as the store gives it.
     */
    private String price;

    public BookProductInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBookPreviewImage() {
        return bookPreviewImage;
    }

    public void setBookPreviewImage(String bookPreviewImage) {
        this.bookPreviewImage = bookPreviewImage;
    }

    public String getIcon() {
        return "icon_" + id;
    }

    public String getPrice() {
        return price;
    }

    public String getBookInfoJson() {
        return getResourceRootFolder() + "_info";
    }

    public String getResourceRootFolder() {
        return "buch" + id;
    }
}

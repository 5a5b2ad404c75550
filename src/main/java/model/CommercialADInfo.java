package model;

/**
 * A poster of the home slider. type S links a shop user id, B a brand id, W a web URL.
 */
public class CommercialADInfo {
    private String image;
    private String link;
    private String type;

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}

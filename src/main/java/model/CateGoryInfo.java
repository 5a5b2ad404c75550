package model;

/**
 * A brand inside a category group. Built by hand from the JSON in FDVPCategoryFragment.
 */
public class CateGoryInfo {
    private int id;
    private String image;
    private boolean is_watched;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIs_watched(boolean is_watched) {
        this.is_watched = is_watched;
    }
}

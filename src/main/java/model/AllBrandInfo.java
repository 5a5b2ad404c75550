package model;

/**
 * A brand in the full or watched brand list.
 */
public class AllBrandInfo {
    private String full_name;
    private int id;
    private String image;

    public int getId() {
        return id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getImage() {
        return image;
    }
}

package model;

/**
 * One page of an image slider: a label and the image URL.
 */
public class PageInfo {
    private String data;
    private String url;

    public PageInfo(String data, String url) {
        this.data = data;
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }
}

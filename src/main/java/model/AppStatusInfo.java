package model;

/**
 * One figure of the app status: item 0 holds the number of users, item 1 the amount saved.
 */
public class AppStatusInfo {
    private String content;

    public String getContent() {
        return content;
    }
}

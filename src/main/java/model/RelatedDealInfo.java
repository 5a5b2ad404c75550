package model;

/**
 * A recent order at a shop; client is the buyer's name.
 */
public class RelatedDealInfo {
    private String client;
    private String rebate;
    private String time;

    public String getClient() {
        return client;
    }

    public String getRebate() {
        return rebate;
    }

    public String getTime() {
        return time;
    }
}

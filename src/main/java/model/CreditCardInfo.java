package model;

import java.io.Serializable;

/**
 * A bank account of the client. Serializable, as it travels in the "creditCardInfo" extra.
 */
public class CreditCardInfo implements Serializable {
    private String card_number;
    private int client;
    private int id;
    private String name;
    private String type;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCard_number() {
        return card_number;
    }

    public int getClient() {
        return client;
    }
}

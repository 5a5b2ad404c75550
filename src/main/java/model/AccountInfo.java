package model;

import java.io.Serializable;
import java.util.List;

/**
 * The client's account. Serializable, as it travels in the "accountInfo" extra, so BalanceInfo
 * must stay Serializable too.
 */
public class AccountInfo implements Serializable {
    private List<BalanceInfo> balance;
    private String email;
    private boolean is_completed;
    private boolean is_verified;
    private String nickname;
    private int number_of_watch_brand;
    private int number_of_watch_shop;
    private int user;

    public int getUser() {
        return user;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public int getNumber_of_watch_brand() {
        return number_of_watch_brand;
    }

    public int getNumber_of_watch_shop() {
        return number_of_watch_shop;
    }

    public List<BalanceInfo> getBalance() {
        return balance;
    }

    public boolean getIs_verified() {
        return is_verified;
    }

    /** True once the profile has a nickname. */
    public boolean isIs_completed() {
        return is_completed;
    }
}

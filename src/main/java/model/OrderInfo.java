package model;

import java.io.Serializable;

/**
 * One order of the client. Serializable, as it travels in the "orderInfo" extra.
 */
public class OrderInfo implements Serializable {
    private String amount;
    private String finish_time;
    private String orderId;
    private String promotion;
    private String rebate;
    private String receipt;
    private String remark;
    private String shop;
    private String state;
    private String time;

    public String getOrderId() {
        return orderId;
    }

    public String getTime() {
        return time;
    }

    public String getShop() {
        return shop;
    }

    public String getAmount() {
        return amount;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getRebate() {
        return rebate;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public String getRemark() {
        return remark;
    }

    /** order_created, order_confirmed, return_req, receipt_uploaded, ... */
    public String getState() {
        return state;
    }

    /** URL of the uploaded receipt image, empty or null before the upload. */
    public String getReceipt() {
        return receipt;
    }
}

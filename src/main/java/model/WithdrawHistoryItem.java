/*
 * Serializable record of one withdrawal: amount, unit, state, card, timing and a staff remark,
 * plus bankInfo and client kept as ints. Both time fields are stored as the strings given to their
 * setters and converted on every read by String_utils.translate_second_2_time; all other getters
 * return stored values unchanged.
 */
package model;

import java.io.Serializable;

import util.String_utils;

public class WithdrawHistoryItem implements Serializable {

    private float amount;
    private int bankInfo;
    private String card;
    private int client;
    private String finish_time;
    private String remark_staff;
    private String state;
    private String time;
    private String unit;
    private String withdrawID;

    @Override
    public String toString() {
        // Shows the raw stored time strings, not the converted ones the getters return.
        return "WithdrawHistoryItem{" +
                "withdrawID='" + withdrawID + '\'' +
                ", unit='" + unit + '\'' +
                ", state='" + state + '\'' +
                ", card='" + card + '\'' +
                ", time='" + time + '\'' +
                ", finish_time='" + finish_time + '\'' +
                ", amount=" + amount +
                ", remark_staff='" + remark_staff + '\'' +
                ", bankInfo=" + bankInfo +
                ", client=" + client +
                '}';
    }

    public String getWithdrawID() {
        return withdrawID;
    }

    public void setWithdrawID(String withdrawID) {
        this.withdrawID = withdrawID;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    /**
     * Conversion happens on read, so passing getTime's result back to setTime would store already
     * converted text and convert it a second time on the next read.
     */
    public String getTime() {
        return String_utils.translate_second_2_time(time);
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The amount comes back as a bare float; unlike BalanceInfo, no getter here combines it with
     * unit for display.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getRemark_staff() {
        return remark_staff;
    }

    public void setRemark_staff(String remark_staff) {
        this.remark_staff = remark_staff;
    }

    public int getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(int bankInfo) {
        this.bankInfo = bankInfo;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    /**
     * Same read-time conversion as getTime, applied to finish_time.
     */
    public String getFinish_time() {
        return String_utils.translate_second_2_time(finish_time);
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }
}

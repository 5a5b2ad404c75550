/*
 * Serializable holder for an account balance made of four float amounts and a unit string. Plain
 * getters return the raw floats, while the three ...String getters pass the unit and the matching
 * amount to String_utils.get_localized_number to build display text. Those getters read unit at
 * call time, so they follow whatever unit was last set, and withdrawn has no formatted
 * counterpart.
 */
package model;

import java.io.Serializable;

import util.String_utils;

public class BalanceInfo implements Serializable {
    private float available;
    private float total;
    private String unit;
    private float withdrawing;
    private float withdrawn;

    public float getAvailable() {
        return available;
    }

    @Override
    public String toString() {
        return "Balance [available=" + available + ", withdrawing=" + withdrawing + ", total=" + total + ", withdrawn=" + withdrawn + ", unit=" + unit + "]";
    }

    public void setAvailable(float available) {
        this.available = available;
    }

    public float getWithdrawing() {
        return withdrawing;
    }

    /**
     * Formats total only; each formatted getter pairs one amount field with the shared unit.
     */
    public String getTotalString(){
        return String_utils.get_localized_number(unit, total);
    }

    public String getAvailableString(){
        return String_utils.get_localized_number(unit, available);
    }

    public String getWithdrawingString(){
        return String_utils.get_localized_number(unit, withdrawing);
    }

    public void setWithdrawing(float withdrawing) {
        this.withdrawing = withdrawing;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }


    public float getWithdrawn() {
        return withdrawn;
    }

    public void setWithdrawn(float withdrawn) {
        this.withdrawn = withdrawn;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}

/*
 * Order fields are filled by JSON parsing and read through getters; absent fields stay null, and
 * amount stays 0. Only currency can be changed after parsing.
 */
package com.lorlevex.udwf.bean;

/**
 * An order from the game's pay (p) and purchase report (q) calls.
 */
public class GameOrder {
    private String roleId;
    private String zoneId;
    private String orderId;
    private String goodsId;
    private float amount;
    private String extParams;
    private String currency;

    public String getRoleId() {
        return roleId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public float getAmount() {
        return amount;
    }

    public String getExtParams() {
        return extParams;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}

/*
 * Holds an order record: order id, goods id, pay channel, price and currency unit, together with
 * an error code and message. It is a plain bean with unchecked getters and setters, and its
 * numeric fields stay 0 until set.
 */
package com.lorlevex.sdk.data;

public class BwsPlatOrder {

    private String orderId;
    private String goodsId;
    /**
     * Kept as a String, while BwsInfo lists pay channels as ints, so comparing the two needs a
     * conversion.
     */
    private String payChannel;
    private String unit;
    private float price;
    private int errorCode;
    private String errorMessage;

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public float getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}

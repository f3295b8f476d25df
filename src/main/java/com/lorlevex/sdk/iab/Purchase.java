/*
 * Immutable record of one store purchase, with its item type, sku, order id, transaction number
 * and raw purchase data, all set once in the constructor; Inventory filters purchases by
 * getItemType.
 */
package com.lorlevex.sdk.iab;

/**
 * One store purchase. The goods id is the store's sku.
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final String orderId;
    private final String transactionNumber;
    private final String purchaseData;

    public Purchase(String itemType, String sku, String orderId, String transactionNumber, String purchaseData) {
        this.itemType = itemType;
        this.sku = sku;
        this.orderId = orderId;
        this.transactionNumber = transactionNumber;
        this.purchaseData = purchaseData;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Returns the same field as getSku.
     */
    public String getGoodsId() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getPurchaseData() {
        return purchaseData;
    }
}

package com.lorlevex.sdk.iab;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases a store account owns, in the order they were added.
 */
public class Inventory {
    private final List<Purchase> purchases = new ArrayList<>();

    public List<Purchase> getPurchases(String itemType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (itemType.equals(purchase.getItemType())) {
                result.add(purchase);
            }
        }
        return result;
    }

    public void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /**
     * Returns false when the purchase was not in the inventory.
     */
    public boolean removePurchase(Purchase purchase) {
        return purchases.remove(purchase);
    }
}

/*
 * Stand-in for the Google Play in-app billing helper: the Google Play billing service can't be had
 * here. It answers unpaid: a purchase flow ends as not paid unless a test has called
 * approveNextPurchase(). The store account's purchases are kept in a static Inventory, so they
 * outlive one helper, until consumeAsync consumes them. Listeners are called on the main thread.
 */
package com.lorlevex.sdk.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.UUID;

public class IabHelper {

    private static final String ITEM_TYPE_INAPP = "inapp";

    /** The device's store account: its purchases not yet consumed. */
    private static Inventory storeInventory = new Inventory();
    /** Set only by a test, through approveNextPurchase(). */
    private static boolean approveNext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean disposed;
    /** The request code of the purchase flow running, or -1. */
    private int purchaseRequestCode = -1;

    public interface IabSetupListener {
        void onSetupFinished(IabResult result);
    }

    public interface IabQueryListener {
        void onQueryFinished(IabResult result, Inventory inv);
    }

    public interface IabPurchaseListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface IabConsumeListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncException extends Exception {
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests: the next purchase flow to finish is paid.
     */
    public static void approveNextPurchase() {
        approveNext = true;
    }

    /**
     * For tests: empties the store account and drops an approval not used yet.
     */
    public static void reset() {
        storeInventory = new Inventory();
        approveNext = false;
    }

    public void enableDebugLogging(boolean enable) {
        checkNotDisposed();
    }

    public void startSetup(final IabSetupListener listener) {
        checkNotDisposed();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    listener.onSetupFinished(new IabResult(0, "Setup successful"));
                }
            }
        });
    }

    public void queryInventoryAsync(final IabQueryListener listener) throws IabAsyncException {
        checkNotDisposed();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                Inventory inventory = new Inventory();
                for (Purchase purchase : storeInventory.getPurchases(ITEM_TYPE_INAPP)) {
                    inventory.addPurchase(purchase);
                }
                listener.onQueryFinished(new IabResult(0, "Inventory query successful"), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final IabPurchaseListener listener, final String payload) throws IabAsyncException {
        checkNotDisposed();
        purchaseRequestCode = requestCode;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchaseRequestCode = -1;
                boolean paid = approveNext;
                approveNext = false;
                Purchase purchase = null;
                if (paid) {
                    JsonObject purchaseData = new JsonObject();
                    purchaseData.addProperty("productId", sku);
                    purchaseData.addProperty("developerPayload", payload);
                    purchase = new Purchase(ITEM_TYPE_INAPP, sku, payload, UUID.randomUUID().toString(),
                            purchaseData.toString());
                    // A paid purchase belongs to the store account even if this helper is gone.
                    storeInventory.addPurchase(purchase);
                }
                System.out.println("[store] purchase of " + sku + (paid ? " paid" : " not paid"));
                if (disposed) {
                    return;
                }
                if (paid) {
                    listener.onPurchaseFinished(new IabResult(0, "Purchase successful"), purchase);
                } else {
                    listener.onPurchaseFinished(new IabResult(1, "The purchase was not paid"), null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final IabConsumeListener listener) throws IabAsyncException {
        checkNotDisposed();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean owned = storeInventory.removePurchase(purchase);
                if (disposed) {
                    return;
                }
                if (owned) {
                    listener.onConsumeFinished(purchase, new IabResult(0, "Consume successful"));
                } else {
                    listener.onConsumeFinished(purchase, new IabResult(8, "The purchase is not owned"));
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        checkNotDisposed();
        return purchaseRequestCode != -1 && requestCode == purchaseRequestCode;
    }

    public void disposeWhenFinished() {
        checkNotDisposed();
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed");
        }
    }
}

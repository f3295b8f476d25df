/*
 * Routes a payment request to one of several channels and drives the Google Play in-app billing
 * flow through IabHelper. setup must run first and receive an Activity. Once billing setup
 * succeeds, it listens for purchase-update broadcasts and queries owned purchases, and every owned
 * or newly bought in-app item goes to PlatOrderVerify. pay picks the channel from the pay channel
 * list: a product list, a server order request or a recharge page. The order, pay callback and
 * activity are shared fields overwritten by each pay or setup call. dispose releases the helper.
 */
package com.lorlevex.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.api.OrderPayRequest;
import com.lorlevex.sdk.api.PayPageLauncher;
import com.lorlevex.sdk.api.PlatOrderVerify;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.data.BwsInfo;
import com.lorlevex.sdk.data.BwsOrder;
import com.lorlevex.sdk.iab.IabBroadcastReceiver;
import com.lorlevex.sdk.iab.IabHelper;
import com.lorlevex.sdk.iab.IabResult;
import com.lorlevex.sdk.iab.Inventory;
import com.lorlevex.sdk.iab.Purchase;
import com.lorlevex.sdk.utils.DebugLog;
import com.lorlevex.sdk.utils.StringUtil;
import com.lorlevex.sdk.view.BwsPlistActivity;
import com.hjq.toast.ToastUtils;

public class PayManager implements IabBroadcastReceiver.IabBroadcastListener {

    private static volatile PayManager instance;
    private BwsOrder order;
    private BwsCallback.PayCallBack payCallback;
    /**
     * Set only after a successful billing setup. dispose checks it before asking the helper to
     * dispose.
     */
    public boolean isSetupDone;
    private IabHelper iabHelper;
    private IabBroadcastReceiver broadcastReceiver;
    private Activity activity;

    /**
     * The null check drops results arriving after dispose cleared the helper. A failed query is
     * dropped silently; otherwise each owned inapp purchase goes to verification.
     */
    IabHelper.IabQueryListener queryInventoryListener = new IabHelper.IabQueryListener() {

        @Override
        public void onQueryFinished(IabResult result, Inventory inv) {
            if (iabHelper == null)
                return;

            if (result.isFailure()) {
                return;
            }

            for (Purchase purchase : inv.getPurchases("inapp")) {
                reportPurchase(purchase);
            }

        }
    };


    /**
     * A failure goes straight to payFail with the helper's message. Success does not call payOk
     * here; it only starts verification.
     */
    IabHelper.IabPurchaseListener purchaseFinishedListener = new IabHelper.IabPurchaseListener() {

        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {

            if (iabHelper == null)
                return;

            if (result.isFailure()) {
                notifyPayResult(false, result.getMessage());
                return;
            }

            reportPurchase(purchase);

        }
    };


    /**
     * Only a failed consume reaches the caller, as payFail. A successful consume produces no
     * callback from this class.
     */
    IabHelper.IabConsumeListener consumeFinishedListener = new IabHelper.IabConsumeListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (iabHelper == null)
                return;

            if (result.isFailure()) {
                notifyPayResult(false, result.getMessage());
            }
        }
    };


    /**
     * Double-checked lazy creation. The field is volatile, so other threads see a fully built
     * instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * A missing order or an empty Google goods id only logs and returns, and the pay callback is
     * not called. Otherwise OrderPayRequest submits the stored order with the stored activity and
     * callback.
     */
    private void registerOrder() {
        if (order == null) {
            DebugLog.log("GoogleIabHelper.registerorder => pay args is null");
            return;
        }
        if (StringUtil.isEmpty(order.getGoogleGoodsId())) {
            DebugLog.log("GoogleIabHelper.registerorder =>  pay args goodsId is null");
            return;
        }

        new OrderPayRequest(activity, order, payCallback).submitOrderPayment();
    }


    /**
     * Starts BwsPlistActivity from the activity stored by setup, so setup must have run before
     * this.
     */
    private void openProductList() {
        Intent it = new Intent(activity, BwsPlistActivity.class);
        activity.startActivity(it);
    }


    private void notifyPayResult(boolean success, String msg) {
        if (payCallback != null) {
            if (success) {
                payCallback.payOk(msg);
            } else {
                payCallback.payFail(msg);
            }
        }

    }

    /**
     * A purchases-updated broadcast triggers a fresh inventory query. If the helper throws its
     * async exception, the query is skipped without notice.
     */
    @Override
    public void onReceivedBroadcast() {
        if (iabHelper != null) {

            try {
                iabHelper.queryInventoryAsync(queryInventoryListener);
            } catch (IabHelper.IabAsyncException e) {
            }
        }
    }


    public void setup(final Context context) {
        // The cast throws ClassCastException unless setup receives an Activity. This activity is
        // later used to launch purchases, start pages and unregister the receiver.
        activity = (Activity) context;
        String b64PubKey = "";
        iabHelper = new IabHelper(context, b64PubKey);
        iabHelper.enableDebugLogging(DebugLog.isEnabled());
        iabHelper.startSetup(new IabHelper.IabSetupListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }

                if (iabHelper == null) {
                    return;
                }

                isSetupDone = true;

                // Registered only after a successful setup and on the same context, which is why
                // dispose can unregister it through activity.
                broadcastReceiver = new IabBroadcastReceiver(instance);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                context.registerReceiver(broadcastReceiver, broadcastFilter);
            try {
				// The first query picks up purchases the store already reports as owned, so they
				// are verified as well.
				iabHelper.queryInventoryAsync(queryInventoryListener);
			} catch (IabHelper.IabAsyncException e) {
			}
            }
        });
    }


    public void pay(Context context, BwsOrder order, BwsCallback.PayCallBack callBack) {
        this.order = order;
        this.payCallback = callBack;

        BwsInfo info = BwsSdkManager.getInstance().getInfo();

        // An empty or missing list shows a toast and returns without calling the pay callback.
        int[] payChannelList = info.getPayChannelList();
        if (payChannelList == null || payChannelList.length == 0) {
            ToastUtils.show(R.string.bws_txt_product_id_blank_tip);
            return;
        }

        // A flag of 1 on either the SDK info or the current account lets the user choose, but only
        // when more than one channel exists. The account is not consulted when the info flag is
        // already 1.
        if (info.getTpOpen() == 1 || AccountManager.getInstance().getCurrentAccount().getTpOpen() == 1) {
            if (payChannelList.length > 1) {
                openProductList();
                return;
            }
        }

        // Otherwise only the first channel is used. For example, {200001, 7} with both flags off
        // goes to registerOrder, while {7} opens the recharge page with code "7".
        if (payChannelList[0] == 200001) {
            registerOrder();
        } else {
            openRechargePage(payChannelList[0]);
        }
    }

    private void openRechargePage(int code) {
        new PayPageLauncher(activity, order, payCallback).openRechargePage("" + code);
    }

    /**
     * Same dispatch as the end of pay, but for a code supplied by the caller. It reuses the order
     * and callback stored by the last pay call.
     */
    public void startPayByCode(int code) {
        if (code == 200001) {
            registerOrder();
        } else {
            openRechargePage(code);
        }
    }

    /**
     * googlePay payRequest
     */
    public void launchPurchase(BwsOrder order) {
        this.order = order;

        if (iabHelper == null) {
            return;
        }

        try {
            // Request code 10001 identifies this flow, and handleActivityResult hands the result
            // back to the helper. Either exception becomes payFail with its message.
            iabHelper.launchPurchaseFlow(activity, order.getGoogleGoodsId(), 10001, purchaseFinishedListener, order.getOrderId());
        } catch (IabHelper.IabAsyncException e) {
            notifyPayResult(false, e.getLocalizedMessage());
        } catch (IllegalStateException ex) {
            notifyPayResult(false, ex.getLocalizedMessage());
        }
    }


    public void consumePurchase(Purchase purchase) {
        if (iabHelper == null) {
            return;
        }

        try {
            iabHelper.consumeAsync(purchase, consumeFinishedListener);
        } catch (IabHelper.IabAsyncException e) {
        }
    }

    /**
     * Returns false before setup or after dispose, meaning the result was not handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null) {
            return false;
        }
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Purchases with an empty SKU are skipped. Verification gets the callback of the latest pay
     * call, which is null if pay never ran.
     */
    private void reportPurchase(Purchase purchase) {
        if (!TextUtils.isEmpty(purchase.getSku())) {
			new PlatOrderVerify(activity,purchase,getPayCallback()).verifyPlatformOrder();
        }
    }

    /**
     * Unregistering stops broadcasts from triggering queries, and clearing the helper makes every
     * pending listener return early. disposeWhenFinished is called only when setup completed.
     */
    public void dispose() {
        if (iabHelper != null) {
            if (broadcastReceiver != null) {
                activity.unregisterReceiver(broadcastReceiver);
            }
            if (isSetupDone) {
                iabHelper.disposeWhenFinished();
            }
            iabHelper = null;
        }
    }

    public BwsCallback.PayCallBack getPayCallback() {
        return payCallback;
    }

}

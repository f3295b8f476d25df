/*
 * Confirms a completed store purchase with the server. verifyPlatformOrder posts the purchase's
 * order id, goods id, transaction number and raw purchase data, with the current user and token,
 * to the order-confirmation endpoint. On errorCode 0, PayManager.consumePurchase runs before
 * payOk; any other code gives a toast and payFail. Network failures and replies that parse to null
 * both report payNetWorkError with an empty string.
 */
package com.lorlevex.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.core.PayManager;
import com.lorlevex.sdk.data.BwsPlatOrder;
import com.lorlevex.sdk.iab.Purchase;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.JsonUtil;
import com.google.common.collect.Maps;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

public class PlatOrderVerify {
    final  Activity activity ;
    Purchase purchase;
    final   BwsCallback.PayCallBack payCallback;
    public PlatOrderVerify(Context context, Purchase purchase, BwsCallback.PayCallBack payCallback) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.purchase = purchase;
        this.payCallback = payCallback;
    }


    public void verifyPlatformOrder(String... args  ) {

        HashMap<String, String> params = Maps.newHashMap();
        params.put("userId",  AccountManager.getInstance().getCurrentUserId());
        params.put("appid", BwsSdkManager.getInstance().getAppId());
        params.put("orderId",  purchase.getOrderId());
        // payStatus is a fixed "0" on every confirmation.
        params.put("payStatus", "0");
        params.put("goodsId", purchase.getGoodsId());
        params.put("transactionNumber", purchase.getTransactionNumber());
        params.put("purchaseData",  purchase.getPurchaseData());
        params.put("package", DeviceUtil.getPackageName(activity));
        params.put("access_token",AccountManager.getInstance().getCurrentAccount().getToken());

        BwsApi.confirmOrder(params, new BwsCallback.HttpCallback() {

            @Override
            public void httpFail(IOException e) {
                if (payCallback != null) {
                    payCallback.payNetWorkError("");

                }
            }

            @Override
            public void httpOk(String data) {
                BwsPlatOrder order = JsonUtil.fromJson(data,BwsPlatOrder.class );
                // A null parse is reported as a network error here, whereas OrderPayRequest
                // reports it as payFail.
                if( order == null){
                    if (payCallback != null) {
                        payCallback.payNetWorkError("");

                    }
                    return;
                }

                int errorCode = order.getErrorCode();
                if (errorCode == 0) {
                    // The purchase is consumed only after the server confirms it; on a failed
                    // confirmation this code leaves it unconsumed.
                    PayManager.getInstance().consumePurchase(purchase);
                    if (payCallback != null) {
                        payCallback.payOk("");
                    }
                }  else {
                    if (payCallback != null) {
                        // The toast sits inside the null check, so with no callback the user sees
                        // nothing either.
                        ToastUtils.show(order.getErrorMessage());
                        payCallback.payFail(order.getErrorMessage());
                    }
                }
            }
        });

    }
}

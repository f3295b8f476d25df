/*
 * Registers a purchase with the server and routes it to a payment path. submitOrderPayment posts
 * the order's server, cp order and goods ids, with the current user, role and token, to the
 * order-registration endpoint. The reply's order id, price and unit are copied into the held
 * BwsOrder. The reply's payChannel then chooses between PayManager.launchPurchase and a
 * PayPageLauncher page, and whichever path runs reads that same mutated BwsOrder.
 */
package com.lorlevex.sdk.api;

import android.content.Context;

import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.core.PayManager;
import com.lorlevex.sdk.data.BwsOrder;
import com.lorlevex.sdk.data.BwsPlatOrder;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.JsonUtil;
import com.google.common.collect.Maps;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

public class OrderPayRequest {
    final  Context context;
    final  BwsCallback.PayCallBack payCallback;
    /**
     * Not final: the registration reply fills in its order id, price and price unit before it is
     * handed on.
     */
    BwsOrder order;

    public OrderPayRequest(Context context, BwsOrder order, BwsCallback.PayCallBack payCallback) {
        this.context = context;
        this.payCallback = payCallback;
        this.order = order;
    }

    /**
     * Everything sent comes from the order and the SDK state, so the current account and the role
     * info must be non-null or the map building throws.
     */
    public void submitOrderPayment(String... args) {

        HashMap<String, String> params = Maps.newHashMap();
        params.put("userId",  AccountManager.getInstance().getCurrentUserId());
        params.put("appid",   BwsSdkManager.getInstance().getAppId());
        params.put("serverId",  order.getServerId());
        params.put("cpOrderId",  order.getCpOrderId());
        params.put("goodsId",  order.getGameGoodsId());
        // The request always asks for channel "200001"; the reply may name a different one, and
        // that reply value is what the later branch tests.
        params.put("payChannel",  "200001");

        params.put("extParams",    order.getExtData() );

        params.put("roleId",  BwsSdkManager.getInstance().getRoleInfo().getRoleId());
        params.put("package",   DeviceUtil.getPackageName(context));
        params.put("access_token", AccountManager.getInstance().getCurrentAccount().getToken());

        BwsApi.regOrder(params, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
                if (payCallback != null) {
                    payCallback.payNetWorkError("");
                }
            }

            @Override
            public void httpOk(String data) {

                // This local shadows the field, which is why the field is reached as
                // OrderPayRequest.this.order below.
                BwsPlatOrder order = JsonUtil.fromJson(  data,BwsPlatOrder.class );
                // A reply that parses to null counts as a payment failure with an empty message,
                // not as a network error.
                if(order == null){
                    if (payCallback != null) {
                        payCallback.payFail("");
                    }
                    return;
                }
                int errorCode =    order.getErrorCode();
                if (errorCode == 0) {
                    OrderPayRequest.this.order.setOrderId(  order.getOrderId());

                    OrderPayRequest.this.order.setGoodsPrice(order.getPrice());
                    OrderPayRequest.this.order.setGoodsPriceUnit( order.getUnit());
                    String payChannel = order.getPayChannel();
                    // Putting the literal first keeps a null payChannel out of equals; null or any
                    // other value goes to the page branch with that value as its channel.
                    if( "200001".equals(payChannel) ){
                        PayManager.getInstance().launchPurchase(OrderPayRequest.this.order);
                    } else {
                        // 打开充值界面
                        new PayPageLauncher(context, OrderPayRequest.this.order, payCallback).openRechargePage( payChannel );
                    }

                } else {
                    ToastUtils.show( order.getErrorMessage());
                    if (payCallback != null) {
                        payCallback.payFail( order.getErrorMessage());
                    }
                }

            }
        });
    }
}

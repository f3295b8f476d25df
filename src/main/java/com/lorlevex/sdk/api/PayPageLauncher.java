/*
 * Opens a recharge page for an order. openRechargePage builds a parameter map from the order, the
 * current user, role and token, and serialises it with HttpUtil.getUrlWithParamsMap. It then
 * starts an activity from BwsSdkManager's currentActivity. That is either an ACTION_VIEW intent on
 * the third-payment URL with the query appended, or BwsSiteActivity with the URL, a title and the
 * serialised parameters as extras.
 */
package com.lorlevex.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.data.BwsOrder;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.HttpUtil;
import com.lorlevex.sdk.utils.StringUtil;
import com.lorlevex.sdk.view.BwsSiteActivity;
import com.google.common.collect.Maps;

import java.util.HashMap;

public class PayPageLauncher {
    final Activity activity;
    BwsOrder order;

    public PayPageLauncher(Context context, BwsOrder order, BwsCallback.PayCallBack payCallback) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.order = order;

    }

    /**
     * The first vararg, if present, is the pay channel. No arguments, or a value
     * StringUtil.isEmpty accepts, fall back to "200003". For example, openRechargePage() sends
     * "200003".
     */
    public void openRechargePage(String... args) {
        String payChannel = "" ;
        if( args!= null && args.length > 0){
            payChannel = args[0];
        }
        if( StringUtil.isEmpty(payChannel) ){
            payChannel = "200003";
        }
        HashMap<String, String> params = Maps.newHashMap();
        params.put("appid", BwsSdkManager.getInstance().getAppId());
        params.put("userId", AccountManager.getInstance().getCurrentUserId());
        params.put("serverId", order.getServerId());
        params.put("gameOrderNo", order.getCpOrderId());
        params.put("productId", order.getGameGoodsId());
        // When reached from OrderPayRequest, goodsPrice has already been set from the registration
        // reply.
        params.put("payAmount", String.valueOf(order.getGoodsPrice()));
        params.put("extparams", order.getExtData() );
        params.put("payChannel", payChannel); // 传值为200706 时跳转第三方支付页面
        params.put("package", DeviceUtil.getPackageName(activity));
        params.put("roleId", BwsSdkManager.getInstance().getRoleInfo().getRoleId());
        params.put("access_token",AccountManager.getInstance().getCurrentAccount().getToken());
        String urlWithParamsMap = HttpUtil.getUrlWithParamsMap(params);
        Intent intent;
        if( "200706".equals( payChannel ) ){
            String thirdPaymentUrl = BwsApi.getThirdPaymentUrl();
            // With no serialised parameters the bare URL is used, so no trailing '?' is added.
            if (!StringUtil.isEmpty(urlWithParamsMap)) {
                thirdPaymentUrl = thirdPaymentUrl + "?" + urlWithParamsMap;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(thirdPaymentUrl));

        }else {
            intent = new Intent();
            intent.putExtra("url", BwsApi.getThirdPaymentUrl());
            intent.putExtra("title", activity.getString(R.string.bws_txt_chongzhi_title));
            intent.putExtra("data", urlWithParamsMap);
            // SINGLE_TOP reuses a BwsSiteActivity already at the top of the task instead of
            // stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(BwsSdkManager.getInstance().currentActivity, BwsSiteActivity.class);
        }

        // Both intents start from currentActivity; the constructor's activity supplies only the
        // title string and the package name.
        BwsSdkManager.getInstance().currentActivity.startActivity(intent);
    }
}

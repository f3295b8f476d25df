/*
 * Sends an email address and verification code to the confirm-code endpoint. When the server
 * answers with errorCode 0, the parsed account goes to loginOk. Network failures and server errors
 * are shown only as toasts, so the listener never receives loginFail.
 */
package com.lorlevex.sdk.api;

import android.content.Context;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.JsonUtil;
import com.lorlevex.sdk.utils.StringUtil;
import com.google.common.collect.Maps;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

public class EmailCodeVerify {
    final Context context;
    final BwsCallback.LoginCallBack loginCallback;

    public EmailCodeVerify(Context context, BwsCallback.LoginCallBack loginCallback) {
        this.context = context;

        this.loginCallback = loginCallback;
    }

    /**
     * args[0] is the email and args[1] the code. An empty email returns silently, while the code
     * is sent as given.
     */
    public void verifyEmailCode(String... args ) {

        String email = args[0];
        if (StringUtil.isEmpty(  email))
            return;

        String vericode = args [1];
        HashMap<String, String> params = Maps.newHashMap();
        params.put("appid", BwsSdkManager.getInstance().getAppId());
        params.put("email",  email);
        params.put("code", vericode);
        params.put("package", DeviceUtil.getPackageName(context));

        BwsApi.confirmUserCode(params, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
                ToastUtils.show( R.string.bws_txt_network_error_tip);
            }

            @Override
            public void httpOk(String data) {
                BwsAccount account = JsonUtil.fromJson(  data,BwsAccount.class );
                // A response that parses to null is dropped with no toast and no callback.
                if( account != null){
                    if (account.getErrorCode() == 0) {
                        if( loginCallback != null ) {
                            loginCallback.loginOk(account);
                        }
                    } else {
                        ToastUtils.show(account.getErrorMessage());
                    }
                }

            }
        });


    }
}

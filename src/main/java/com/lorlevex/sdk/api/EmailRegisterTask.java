/*
 * Creates an account from an email and password. registerWithEmail checks the pair, sends it with
 * the device id, app id and package name, and parses the reply into a BwsAccount. A zero error
 * code saves that account, gives its user id to AppsFlyer, then calls closeLogin and loginOk. A
 * non-zero code toasts the server message and calls loginFail. Every callback use is skipped when
 * no LoginCallBack was given.
 */
package com.lorlevex.sdk.api;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.core.LoginManager;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.JsonUtil;
import com.lorlevex.sdk.utils.StringUtil;
import com.google.common.collect.Maps;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * Signs up with email and password through the registerUser endpoint.
 */
public class EmailRegisterTask {

    final Context context;
    final BwsCallback.LoginCallBack loginCallback;

    public EmailRegisterTask(Context context, BwsCallback.LoginCallBack loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    // params: email, password
    public void registerWithEmail(String... params) {
        // At least two params are required; with fewer, indexing throws
        // ArrayIndexOutOfBoundsException.
        String email = params[0];
        String psw = params[1];
        // The email must pass StringUtil.isEmail, not merely be non-empty; a rejected pair is
        // reported as loginFail(null) and no request is made.
        if (!StringUtil.isEmail(email) || StringUtil.isEmpty(psw)) {
            if (loginCallback != null) {
                loginCallback.loginFail(null);
            }
            return;
        }
        HashMap<String, String> map = Maps.newHashMap();
        map.put("email", email);
        map.put("password", psw);
        map.put("idfa", DeviceUtil.getDeviceID(context));
        map.put("appid", BwsSdkManager.getInstance().getAppId());
        map.put("package", DeviceUtil.getPackageName(context));

        BwsApi.registerUser(map, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
                // A network failure reports null here, while an unparseable reply below reports an
                // account with error code 3.
                if (loginCallback != null) {
                    loginCallback.loginFail(null);
                }
            }

            @Override
            public void httpOk(String response) {
                BwsAccount account = JsonUtil.fromJson(response, BwsAccount.class);
                if (account == null) {
                    if (loginCallback != null) {
                        account = new BwsAccount();
                        account.setErrorCode(3);
                        loginCallback.loginFail(account);
                    }
                    return;
                }
                if (account.getErrorCode() == 0) {
                    // The account is saved before closeLogin runs, the reverse of the order in
                    // ChangePasswordTask and ResetPasswordTask.
                    AccountManager.getInstance().saveAccount(account);
                    AppsFlyerLib.getInstance().setCustomerUserId(account.getUserId());

                    LoginManager.getInstance().closeLogin(context);
                    if (loginCallback != null) {
                        loginCallback.loginOk(account);
                    }
                } else {
                    ToastUtils.show(account.getErrorMessage());
                    if (loginCallback != null) {
                        loginCallback.loginFail(account);
                    }
                }
            }
        });
    }

}

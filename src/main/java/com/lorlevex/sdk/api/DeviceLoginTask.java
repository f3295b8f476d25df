/*
 * Signs in by device alone. loginWithDevice sends the device id under the idfa key, with the app
 * id and package name, to BwsApi.quickRegister and parses the reply into a BwsAccount. Error code
 * 0 saves the account, sets its user id as the AppsFlyer customer user id and calls loginOk. Any
 * other code toasts the server message and calls loginFail. The saveAccount flag chosen at
 * construction only decides whether closeLogin runs on success.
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
import com.google.common.collect.Maps;
import com.hjq.toast.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

public class DeviceLoginTask {

    final Context context;
    final BwsCallback.LoginCallBack loginCallback;
    final boolean saveAccount;

    public DeviceLoginTask(Context context, BwsCallback.LoginCallBack loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.saveAccount = true;
    }

    public DeviceLoginTask(Context context, BwsCallback.LoginCallBack loginCallback, boolean saveAccount) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.saveAccount = saveAccount;
    }

    // Logs in with the device id; params are unused
    public void loginWithDevice(String... params) {
        // Nothing from params goes into the request, so any number of arguments, including none,
        // is accepted.
        HashMap<String, String> map = Maps.newHashMap();
        map.put("idfa", DeviceUtil.getDeviceID(context));
        map.put("appid", BwsSdkManager.getInstance().getAppId());
        map.put("package", DeviceUtil.getPackageName(context));

        BwsApi.quickRegister(map, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
                // Network failures and unparseable replies both report a new account with error
                // code 3, so a listener cannot tell them apart by code.
                if (loginCallback != null) {
                    BwsAccount account = new BwsAccount();
                    account.setErrorCode(3);
                    loginCallback.loginFail(account);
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
                    // Example: new DeviceLoginTask(ctx, cb, false) still saves the account and
                    // calls loginOk, but never calls closeLogin.
                    if (saveAccount) {
                        LoginManager.getInstance().closeLogin(context);
                    }
                    // The account is saved and the AppsFlyer customer id set with or without a
                    // callback.
                    AccountManager.getInstance().saveAccount(account);
                    AppsFlyerLib.getInstance().setCustomerUserId(account.getUserId());
                    if (loginCallback != null) {
                        loginCallback.loginOk(account);
                    }
                } else {
                    // Failure paths leave the stored account untouched; only code 0 writes to
                    // AccountManager.
                    ToastUtils.show(account.getErrorMessage());
                    if (loginCallback != null) {
                        loginCallback.loginFail(account);
                    }
                }
            }
        });
    }

}

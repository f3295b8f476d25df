/*
 * Changes the signed-in user's password. changePassword reads the current user id and token from
 * AccountManager and checks the two passwords. It then posts them with the app id and package name
 * through BwsApi.modifyPassword and parses the reply into a BwsAccount. Error code 0 saves that
 * account; any other code shows its message in a toast. Every LoginCallBack report, success or
 * failure, is sent only when a callback was given and BwsSdkManager says no user is logged in.
 */
package com.lorlevex.sdk.api;

import android.content.Context;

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

public class ChangePasswordTask {

    final Context context;
    /**
     * May be null; every use below is guarded by a null check.
     */
    final BwsCallback.LoginCallBack loginCallback;

    public ChangePasswordTask(Context context, BwsCallback.LoginCallBack loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    // params: oldPassword, newPassword
    public void changePassword(String... params) {
        String userId = AccountManager.getInstance().getCurrentUserId();
        // Callers must pass at least two strings; with fewer, indexing throws
        // ArrayIndexOutOfBoundsException before any check runs.
        String oldPassword = params[0];
        String newPassword = params[1];
        // Any empty value stops here before a request is sent, and the failure carries a null
        // account rather than one with an error code.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(newPassword)) {
            if (!BwsSdkManager.getInstance().isLoggedIn() && loginCallback != null) {
                loginCallback.loginFail(null);
            }
            return;
        }
        final HashMap<String, String> map = Maps.newHashMap();
        map.put("userId", userId);
        map.put("appid", BwsSdkManager.getInstance().getAppId());
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        map.put("package", DeviceUtil.getPackageName(context));
        // getCurrentAccount is dereferenced directly; the non-empty userId check above is this
        // method's only guard that a current account exists.
        map.put("access_token", AccountManager.getInstance().getCurrentAccount().getToken());

        BwsApi.modifyPassword(map, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
                // The same logged-in gate applies to failures, so a caller that is already logged
                // in gets no report even when the request fails.
                if (!BwsSdkManager.getInstance().isLoggedIn() && loginCallback != null) {
                    BwsAccount account = new BwsAccount();
                    account.setErrorCode(3);
                    loginCallback.loginFail(account);
                }
            }

            @Override
            public void httpOk(String response) {
                BwsAccount account = JsonUtil.fromJson(response, BwsAccount.class);
                if (account == null) {
                    if (!BwsSdkManager.getInstance().isLoggedIn() && loginCallback != null) {
                        account = new BwsAccount();
                        account.setErrorCode(3);
                        loginCallback.loginFail(account);
                    }
                    return;
                }
                // On code 0, closeLogin runs before the reply is saved as the current account, and
                // loginOk receives that same account object.
                if (account.getErrorCode() == 0) {
                    LoginManager.getInstance().closeLogin(context);
                    AccountManager.getInstance().saveAccount(account);
                    if (!BwsSdkManager.getInstance().isLoggedIn() && loginCallback != null) {
                        loginCallback.loginOk(account);
                    }
                } else {
                    ToastUtils.show(account.getErrorMessage());
                    if (!BwsSdkManager.getInstance().isLoggedIn() && loginCallback != null) {
                        loginCallback.loginFail(account);
                    }
                }
            }
        });
    }

}

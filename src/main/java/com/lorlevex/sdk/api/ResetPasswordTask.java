/*
 * Sets a new password using a code sent to an email address. resetPassword needs three non-empty
 * values, then posts the email, the code, the new password, the app id and the package name to
 * BwsApi.resetPassword. The reply is parsed into a BwsAccount. Error code 0 calls closeLogin,
 * saves the returned account and calls loginOk; other codes toast the server message and call
 * loginFail.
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

public class ResetPasswordTask {

    final Context context;
    final BwsCallback.LoginCallBack loginCallback;

    public ResetPasswordTask(Context context, BwsCallback.LoginCallBack loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    // params: email, verifyCode, newPassword
    public void resetPassword(String... params) {

        // Null or short params return silently with no callback, so this method never throws on
        // missing arguments.
        if (params == null || params.length < 3) {
            return;
        }
        String email = params[0];
        String verifyCode = params[1];
        String newPassword = params[2];

        // Empty values also return without calling loginFail, so a caller waiting on the callback
        // hears nothing in this case.
        if (StringUtil.isEmpty(email) || StringUtil.isEmpty(verifyCode) || StringUtil.isEmpty(newPassword)) {
            return;
        }
        final HashMap<String, String> map = Maps.newHashMap();
        map.put("appid", BwsSdkManager.getInstance().getAppId());
        map.put("email", email);
        // The verification code is sent under the resetPwdToken key.
        map.put("resetPwdToken", verifyCode);
        map.put("newPassword", newPassword);
        map.put("package", DeviceUtil.getPackageName(context));

        BwsApi.resetPassword(map, new BwsCallback.HttpCallback() {
            // A network failure reports a null account, an unparseable reply error code 3.
            @Override
            public void httpFail(IOException e) {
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
                    LoginManager.getInstance().closeLogin(context);
                    // The reply is saved as the current account, just as after a login, so later
                    // calls that read AccountManager use it.
                    AccountManager.getInstance().saveAccount(account);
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

/*
 * Binds an email and password to the signed-in account by posting them, with that account's user
 * id and token, to the bind endpoint. A successful reply closes the login UI and replaces the
 * stored account. Failures reach the listener either as a new account with error code 3 or as the
 * server's own account object. Every LoginCallBack call is gated on BwsSdkManager reporting not
 * logged in, so with an active session the outcome shows only through the toast and the saved
 * account.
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

public class EmailBind {
    final Context context;
    final BwsCallback.LoginCallBack loginCallback;

    public EmailBind(Context context, BwsCallback.LoginCallBack loginCallback) {
        this.context = context;

        this.loginCallback = loginCallback;
    }

    /**
     * Expects args[0] as the email and args[1] as the password; fewer than two arguments throw
     * ArrayIndexOutOfBoundsException before any check.
     */
    public void bindEmail(String... args) {
        String email = args[0];
        String password = args [1];

        // Empty input ends the call without a request, and only a not-logged-in caller hears about
        // it, with a null account.
        if (StringUtil.isEmpty(  email) || StringUtil.isEmpty( password)) {

            if( !BwsSdkManager.getInstance().isLoggedIn() ) {
                if (loginCallback != null) {
                    loginCallback.loginFail(null);
                }
            }
            return;
        }

        HashMap<String, String> params = Maps.newHashMap();
        params.put( "userId", AccountManager.getInstance().getCurrentUserId());
        params.put( "appid",  BwsSdkManager.getInstance().getAppId());
        // getCurrentAccount() must be non-null here or building the map throws; token and
        // access_token carry the same value.
        params.put("token",AccountManager.getInstance().getCurrentAccount().getToken());
        params.put("access_token", AccountManager.getInstance().getCurrentAccount().getToken());
        params.put("email", email);
        params.put("password", password);
        params.put("package", DeviceUtil.getPackageName(context));

        BwsApi.bindUser(params, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
                if( !BwsSdkManager.getInstance().isLoggedIn() ) {
                if (loginCallback != null) {
                // A network failure is reported as a fresh account with error code 3, so the
                // listener gets a non-null object it can inspect.
                BwsAccount account = new BwsAccount();
                account.setErrorCode(3);
                loginCallback.loginFail(account);
                }
                }

            }

            @Override
            public void httpOk(String data) {
                BwsAccount account = JsonUtil.fromJson( data,BwsAccount.class );
                // A null parse result is handled like a network failure; otherwise the server's
                // errorCode picks the branch, with 0 meaning success.
                if( account == null){
                    if( !BwsSdkManager.getInstance().isLoggedIn() ) {
                        if (loginCallback != null) {
                            account = new BwsAccount();
                            account.setErrorCode(3);
                            loginCallback.loginFail(account);
                        }
                    }
                    return;
                }
                if (account.getErrorCode() == 0) {
                    // The login UI is closed and the returned account saved before loginOk runs.
                    LoginManager.getInstance().closeLogin(context);
                    AccountManager.getInstance().saveAccount(account);
                    if( !BwsSdkManager.getInstance().isLoggedIn() ) {
                        if (loginCallback != null) {
                            loginCallback.loginOk(account);
                        }
                    }
                } else {
                    // The server's message is shown even when the listener is suppressed because a
                    // session exists.
                    ToastUtils.show(account.getErrorMessage());
                    if( !BwsSdkManager.getInstance().isLoggedIn() ) {
                        if (loginCallback != null) {
                        loginCallback.loginFail(account);
                        }
                    }

                }
            }
        });
    }
}

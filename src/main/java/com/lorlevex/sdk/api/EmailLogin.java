/*
 * Signs in with an email and password. The inputs are validated locally, posted with the app id
 * and package name to the login endpoint, and the JSON reply is parsed into a BwsAccount. On
 * errorCode 0 the login UI is closed, the account saved and loginOk called; every other outcome
 * calls loginFail. Unlike the bind flow, these callbacks fire whatever the current login state.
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

public class EmailLogin {
    final Context context;
    final BwsCallback.LoginCallBack loginCallback;

    public EmailLogin(Context context, BwsCallback.LoginCallBack loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    public void loginByEmail(String... args) {

        String email = args[0];

        String password = args[1];



        // An email that StringUtil.isEmail rejects, or an empty password, fails at once with a
        // null account and sends nothing.
        if (!StringUtil.isEmail(email) || StringUtil.isEmpty( password)) {

            if (loginCallback != null) {
                loginCallback.loginFail(null);
            }
            return;
        }


        HashMap<String, String> params = Maps.newHashMap();
        params.put("email", email);
        params.put("password", password);


        params.put( "appid",  BwsSdkManager.getInstance().getAppId() );
        params.put( "package", DeviceUtil.getPackageName(context));

        BwsApi.loginUser(params, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {

                // Network errors report a null account, while a reply that parses to null reports
                // a fresh account with error code 3, so a listener can tell the two apart by the
                // null.
                if (loginCallback != null) {
                    loginCallback.loginFail(null);
                }

            }

            @Override
            public void httpOk(String data) {
                BwsAccount account = JsonUtil.fromJson(data,BwsAccount.class);
                if( account == null){
                    if (loginCallback != null) {
                        account = new BwsAccount();
                        account.setErrorCode(3);
                        loginCallback.loginFail(account);
                    }

                    return;
                }

                if (account.getErrorCode() == 0) {
                    // Closing the login UI and saving the account both happen before loginOk.
                    LoginManager.getInstance().closeLogin( context );
                    AccountManager.getInstance().saveAccount( account);
                    if (loginCallback != null) {
                        loginCallback.loginOk( account);
                    }
                } else {
                    // On a server-side failure the server's message is shown and the server's
                    // account is forwarded with its error code intact.
                    ToastUtils.show(account.getErrorMessage());
                    if (loginCallback != null) {
                        loginCallback.loginFail(account);
                    }
                }



            }
        });


    }
}

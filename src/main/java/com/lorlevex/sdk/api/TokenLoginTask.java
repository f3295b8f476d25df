/*
 * Renews a session from stored credentials. loginWithToken reads the current user id and its
 * account token from AccountManager and sends them with the app id and package name to
 * BwsApi.quickLogin. The reply is parsed into a BwsAccount. Error code 0 saves the returned
 * account, calls closeLogin only when saveAccount is true, then calls loginOk. Other codes toast
 * the server message and call loginFail. The account is saved before saveAccount is checked, so
 * the flag never stops it being stored.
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

public class TokenLoginTask {

    final Context context;
    final BwsCallback.LoginCallBack loginCallback;
    final boolean saveAccount;

    public TokenLoginTask(Context context, BwsCallback.LoginCallBack loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.saveAccount = true;
    }

    public TokenLoginTask(Context context, BwsCallback.LoginCallBack loginCallback, boolean saveAccount) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.saveAccount = saveAccount;
    }

    // Logs in with the stored user id and access token; params are unused
    public void loginWithToken(String... params) {
        String userId = AccountManager.getInstance().getCurrentUserId();
        // With no stored user id the login fails at once with a null account, and no request is
        // sent.
        if (StringUtil.isEmpty(userId)) {
            if (loginCallback != null) {
                loginCallback.loginFail(null);
            }
            return;
        }
        final HashMap<String, String> map = Maps.newHashMap();
        map.put("userId", userId);
        map.put("appid", BwsSdkManager.getInstance().getAppId());
        // getCurrentAccount is dereferenced without a null check; the userId check above is this
        // method's only guard.
        map.put("access_token", AccountManager.getInstance().getCurrentAccount().getToken());
        map.put("package", DeviceUtil.getPackageName(context));

        BwsApi.quickLogin(map, new BwsCallback.HttpCallback() {
            @Override
            public void httpFail(IOException e) {
                // A network failure reports null, while an unparseable reply below reports error
                // code 3.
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
                    AccountManager.getInstance().saveAccount(account);
                    if (saveAccount) {
                        LoginManager.getInstance().closeLogin(context);
                    }
                    if (loginCallback != null) {
                        loginCallback.loginOk(account);
                    }
                } else {
                    // A rejected token leaves the stored account as it was; only code 0 writes to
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

/*
 * Chooses how a login runs once the SDK is initialized. If a current account is stored, it starts
 * a token login. Otherwise it opens BwsMainActivity when the store is enabled, or starts a device
 * login when it is not. The caller's callback is stored first, so the login tasks get it through
 * getCallback. closeLogin finishes the activity that hosted the login.
 */
package com.lorlevex.sdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.lorlevex.sdk.api.DeviceLoginTask;
import com.lorlevex.sdk.api.TokenLoginTask;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.view.BwsMainActivity;

public class LoginManager {
    private final Dialog loadingDialog = null;

    private BwsCallback.LoginCallBack callback;

    private static volatile LoginManager instance;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    public BwsCallback.LoginCallBack getCallback() {
        return callback;
    }

    /**
     * The context must be an Activity, because it is cast in order to finish it.
     */
    public void closeLogin(Context context) {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (context != null) {
            ((Activity) context).finish();
        }
    }

    public void release() {

    }

    public void startLogin(Context context, BwsCallback.LoginCallBack callback) {
        // A null callback or context ends the call with no callback at all.
        if (callback == null || context == null) {
            return;
        }

        // Before init finishes, the caller gets loginUnKnowException.
        if (!BwsSdkManager.getInstance().isInitialized()) {
            if (callback != null) {
                callback.loginUnKnowException();
            }
            return;
        }

        // Stored before the branches below, so each task picks up this callback through
        // getCallback.
        this.callback = callback;
        // Non-null only when the current user ID is set and that account is in the list that init
        // loaded.
        BwsAccount autoLogAccount = AccountManager.getInstance().getCurrentAccount();

        if (autoLogAccount != null) {
            TokenLoginTask tokenLoginTask = new TokenLoginTask(context, getInstance().getCallback(), false);
            tokenLoginTask.loginWithToken();
        } else if (BwsSdkManager.getInstance().isStoreEnabled()) {
            Intent intent = new Intent(context, BwsMainActivity.class);
            context.startActivity(intent);
        } else {
            DeviceLoginTask deviceLoginTask = new DeviceLoginTask(context, getInstance().getCallback(), false);
            deviceLoginTask.loginWithDevice();
        }
    }
}

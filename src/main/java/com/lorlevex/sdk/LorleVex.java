/*
 * Public entry point for games. It is a single lazily created object whose methods each forward
 * their arguments unchanged to the BwsSdkManager singleton. The one exception is
 * enableDebugLogging, which toggles DebugLog directly. init passes on the app id, app key and init
 * callback. The lifecycle methods and onActivityResult let the host activity relay those events to
 * the manager.
 */
package com.lorlevex.sdk;

import android.content.Context;
import android.content.Intent;

import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.data.BwsOrder;
import com.lorlevex.sdk.data.BwsRoleInfo;
import com.lorlevex.sdk.utils.DebugLog;

public class LorleVex {
    private static volatile LorleVex instance;
    public static final String BUILD = "1.0.3";

    private LorleVex() {
    }

    /**
     * The whole null check runs under the class lock, so concurrent first calls create exactly one
     * instance. The inner block repeats the same check under the same lock.
     */
    public static LorleVex getInstance() {
        synchronized (LorleVex.class) {
            if (instance == null) {
                synchronized (LorleVex.class) {
                    if (instance == null) {
                        instance = new LorleVex();
                    }
                }
            }
            return instance;
        }
    }

    public void init(Context context, String appid, String appKey, BwsCallback.InitCallback initCallback) {
        BwsSdkManager.getInstance().init(context, appid, appKey, initCallback);
    }

    public void login(Context context, BwsCallback.LoginCallBack callBack) {
        BwsSdkManager.getInstance().login(context, callBack);
    }

    /**
     * Synchronized on this instance, so pay calls from different threads enter the manager one
     * after the other.
     */
    public synchronized void pay(Context context, BwsOrder order, BwsCallback.PayCallBack callBack) {
        BwsSdkManager.getInstance().pay(context, order, callBack);
    }

    public void report(Context context, BwsRoleInfo info) {
        BwsSdkManager.getInstance().reportRoleInfo(context, info);
    }

    /**
     * Passes back the manager's boolean unchanged.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return BwsSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        BwsSdkManager.getInstance().onDestroy();
    }

    public void onCreate() {
        BwsSdkManager.getInstance().onCreate();
    }

    public void onPause() {
        BwsSdkManager.getInstance().onPause();
    }

    public void onResume() {
        BwsSdkManager.getInstance().onResume();
    }

    public void enableDebugLogging(boolean enable) {
        DebugLog.setEnabled(enable);
    }
}

/*
 * Application subclass that sets up toasts for the whole process. When a tracking key is
 * available, it also starts AppsFlyer with a listener that stores install conversion data. This
 * only runs if the host app uses this class as its Application.
 */
package com.lorlevex.sdk;

import android.app.Application;
import android.view.Gravity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.lorlevex.sdk.core.SdkKeys;
import com.lorlevex.sdk.utils.StringUtil;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastWhiteStyle;

import java.util.Map;

public class LorleVexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Toast setup comes before anything else, so later SDK code can show toasts. They appear
        // at the bottom with a vertical offset of 200.
        ToastUtils.init(this, new ToastWhiteStyle(this));
        ToastUtils.setGravity(Gravity.BOTTOM, 0, 200);

        String key = SdkKeys.getAppsFlyerKey();

        // An empty key, including one caused by a failed decryption in SdkKeys, skips AppsFlyer
        // setup entirely.
        if (!StringUtil.isEmpty(key)) {
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    // Conversion data is stored in BwsSdkManager's extras, where
                    // LorleVexDataAnalysis.getInstallData reads it back. The failure and
                    // attribution callbacks below do nothing.
                    LorleVexDataAnalysis.setInstallData(map);
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {

    }

    @Override
    public void onAttributionFailure(String errorMessage) {

            }
            };

            AppsFlyerLib.getInstance().init(key, conversionListener, getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(this);
        }
    }

}

/*
 * Stand-in for the AppsFlyer SDK's conversion listener, which is not served here. The stand-in
 * AppsFlyerLib never calls it: there is no ad attribution here.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}

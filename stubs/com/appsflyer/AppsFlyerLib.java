/*
 * Stand-in for the AppsFlyer SDK, which is not served here: it sends nothing and never calls the
 * conversion listener, as there is no ad attribution here. Events and the customer user id are
 * printed to System.out and kept in LOG.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** The lines printed so far, oldest first. */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void startTracking(Context context) {
    }

    public void trackEvent(Context context, String name, Map<String, Object> values) {
        log("[appsflyer] event " + name + " " + (values == null ? "{}" : values.toString()));
    }

    public void setCustomerUserId(String id) {
        log("[appsflyer] customer user id " + id);
    }

    public void setDebugLog(boolean enabled) {
    }

    private void log(String line) {
        System.out.println(line);
        LOG.add(line);
    }
}

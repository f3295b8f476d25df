/*
 * Reads facts about the device and app: a per-install id kept in SPUtil's preferences, the package
 * name and version, a User-Agent built from them, network state, language and a dp-to-pixel
 * conversion.
 */
package com.lorlevex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {

    /**
     * A random id made on the first call and kept in the SDK's preferences, so it stays the same
     * for the install.
     */
    public static String getDeviceID(Context context) {
        // A missing key and a stored empty string both count as no id, so either case makes a new
        // one.
        String deviceId = SPUtil.getString(context, "bws_deviceid", "");
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            SPUtil.getPreferencesEditor(context).putString("bws_deviceid", deviceId).commit();
        }
        return deviceId;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version instead of an exception.
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        // Gives e.g. "<package>/1.2 (Linux; Android 14; <model>)"; with no version found, the part
        // after the slash is empty.
        return getPackageName(context) + "/" + getVersion(context) + " (Linux; Android " + Build.VERSION.RELEASE
            + "; " + Build.MODEL + ")";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is unavailable or no network is active.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

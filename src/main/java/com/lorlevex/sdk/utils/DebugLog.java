/*
 * Writes debug messages under one tag, only while enabled; logging stays off until
 * setEnabled(true).
 */
package com.lorlevex.sdk.utils;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "LorleVex";
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String msg) {
        if (enabled) {
            // String.valueOf prints a null message as "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }
}

/*
 * Reads and edits the SDK's single private SharedPreferences file; every accessor opens it by the
 * same name, so all callers share one store.
 */
package com.lorlevex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file.
 */
public class SPUtil {

    private static final String PREFS_NAME = "bws_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    /**
     * Each call returns a new editor; changes take effect only after the caller commits or applies
     * it.
     */
    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }
}

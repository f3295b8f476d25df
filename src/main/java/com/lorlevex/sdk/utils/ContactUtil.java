/*
 * Starts outside activities for the float ball: a mail app addressed to the support mail in the
 * SDK info, or a viewer for a given URL.
 */
package com.lorlevex.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorlevex.sdk.core.BwsSdkManager;

/**
 * The float ball's support and website entries.
 */
public class ContactUtil {

    public static void contactSupport(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
            Uri.parse("mailto:" + BwsSdkManager.getInstance().getInfo().getSupportMail()));
        // startActivity throws ActivityNotFoundException when no installed app handles the intent.
        activity.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

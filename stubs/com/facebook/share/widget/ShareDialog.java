/*
 * Stand-in for the Facebook SDK's share dialog, which is not served here: there is no Facebook app
 * here, so no content can be shown, and a dialog that is shown anyway answers its callback with an
 * error.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(Object content) {
        if (callback != null) {
            callback.onError(new FacebookException("Facebook is not available here"));
        }
    }
}

/*
 * Stand-in for the Facebook SDK's game request dialog, which is not served here: there is no
 * Facebook app here, so a dialog that is shown answers its callback with an error.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {

    public interface Result {
        String getRequestId();

        List<String> getRequestRecipients();
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        if (callback != null) {
            callback.onError(new FacebookException("Facebook is not available here"));
        }
    }
}

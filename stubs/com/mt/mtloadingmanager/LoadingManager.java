/*
 * Stand-in for the MTLoadingManager library, which is not served here: it shows the loading text
 * in a non-cancelable Android ProgressDialog.
 */
package com.mt.mtloadingmanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LoadingManager {

    /** How long an error text stays up before the dialog closes. */
    private static final long ERROR_SHOW_MILLIS = 1500;

    public interface OnHideListener {
        void onHide();
    }

    private final Context context;
    private ProgressDialog dialog;

    public LoadingManager(Context context) {
        this.context = context;
    }

    public void show(String text) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(text);
        dialog.show();
    }

    public void hide(OnHideListener listener) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (listener != null) {
            listener.onHide();
        }
    }

    public void hideError(String text, final OnHideListener listener) {
        if (dialog == null) {
            show(text);
        } else {
            dialog.setMessage(text);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                hide(listener);
            }
        }, ERROR_SHOW_MILLIS);
    }
}

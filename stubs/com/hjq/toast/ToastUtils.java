/*
 * Stand-in for the ToastUtils library, which is not served here: it shows each text as a plain
 * Android Toast at the gravity set with setGravity.
 */
package com.hjq.toast;

import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

import com.hjq.toast.style.IToastStyle;

public class ToastUtils {

    private static Application application;
    private static int gravity = Gravity.BOTTOM;
    private static int xOffset;
    private static int yOffset;

    public static void init(Application app, IToastStyle style) {
        application = app;
    }

    public static void setGravity(int gravity, int x, int y) {
        ToastUtils.gravity = gravity;
        xOffset = x;
        yOffset = y;
    }

    public static void show(CharSequence text) {
        Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void show(int resId) {
        show(application.getText(resId));
    }
}

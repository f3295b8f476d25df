/*
 * Stand-in for the ToastUtils library's white toast style, which is not served here: the stand-in
 * shows plain Android toasts, so the style only gives ToastUtils.init its argument.
 */
package com.hjq.toast.style;

import android.content.Context;

public class ToastWhiteStyle implements IToastStyle {

    public ToastWhiteStyle(Context context) {
    }
}

/*
 * Stand-in for the ToastUtils library's style type, which is not served here: the stand-in shows
 * plain Android toasts, so a style carries nothing.
 */
package com.hjq.toast.style;

public interface IToastStyle {
}

/*
 * Stand-in for the FloatMenu library's menu item, which is not served here: the stand-in's menu
 * lists the items by title, so the colors and the icon are not kept.
 */
package com.yw.game.floatmenu;

import android.graphics.Bitmap;

public class FloatItem {

    public String title;
    public String dotNum;

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon) {
        this.title = title;
    }
}

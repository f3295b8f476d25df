/*
 * Stand-in for the FloatMenu library's menu view, which is not served here: only its click
 * listener type is used, by FloatLogoMenu.
 */
package com.yw.game.floatmenu;

public class FloatMenuView {

    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void dismiss();
    }
}

/*
 * Stand-in for the FloatMenu library's floating ball, which is not served here: the logo is an
 * ImageView added to the activity's window, and a tap on it lists the items in an AlertDialog.
 */
package com.yw.game.floatmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the logo ImageView to the activity's window as soon as showWithListener builds the menu, at
 * the top start edge for defaultLocation 0 and the top end edge for any other value. Each tap
 * dismisses any open list and builds a new AlertDialog of the items' titles, with dotNum appended
 * when it is set and not "0"; the listener hears the chosen index and title, and each dismissal.
 * hide and destoryFloat close an open list first, and only destoryFloat takes the logo off the
 * window.
 */
public class FloatLogoMenu {

    private final Activity activity;
    private final List<FloatItem> floatItems;
    private final int backMenuColor;
    private final FloatMenuView.OnMenuClickListener listener;
    private final ImageView logoView;
    private AlertDialog menuDialog;

    private FloatLogoMenu(Builder builder, FloatMenuView.OnMenuClickListener listener) {
        this.activity = builder.activity;
        this.floatItems = builder.floatItems;
        this.backMenuColor = builder.backMenuColor;
        this.listener = listener;

        logoView = new ImageView(activity);
        logoView.setImageBitmap(builder.logo);
        logoView.setBackground(builder.bgDrawable);
        logoView.setContentDescription("float ball");
        logoView.setClickable(true);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | (builder.defaultLocation == 0 ? Gravity.START : Gravity.END);
        activity.getWindowManager().addView(logoView, params);
    }

    private void openMenu() {
        closeMenu();
        // Titles are read now, so a dotNum set after the menu was built is shown.
        String[] labels = new String[floatItems.size()];
        for (int i = 0; i < labels.length; i++) {
            FloatItem item = floatItems.get(i);
            labels[i] = item.title;
            if (!TextUtils.isEmpty(item.dotNum) && !"0".equals(item.dotNum)) {
                labels[i] += " (" + item.dotNum + ")";
            }
        }
        // A light dialog, so the default item text stays readable on the menu color.
        menuDialog = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeMenu();
                        listener.onItemClick(which, floatItems.get(which).title);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.dismiss();
                    }
                })
                .create();
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(backMenuColor));
        menuDialog.show();
    }

    private void closeMenu() {
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    public void show() {
        logoView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        closeMenu();
        logoView.setVisibility(View.GONE);
    }

    public void destoryFloat() {
        closeMenu();
        activity.getWindowManager().removeView(logoView);
    }

    public static class Builder {

        private Activity activity;
        private Bitmap logo;
        private Drawable bgDrawable;
        private int backMenuColor;
        private List<FloatItem> floatItems = new ArrayList<>();
        private int defaultLocation;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        /** The stand-in's menu is a plain list, so there is no circle to draw. */
        public Builder drawCicleMenuBg(boolean draw) {
            return this;
        }

        public Builder backMenuColor(int color) {
            this.backMenuColor = color;
            return this;
        }

        public Builder setBgDrawable(Drawable drawable) {
            this.bgDrawable = drawable;
            return this;
        }

        public Builder setFloatItems(List<FloatItem> floatItems) {
            this.floatItems = floatItems;
            return this;
        }

        public Builder defaultLocation(int location) {
            this.defaultLocation = location;
            return this;
        }

        /** The stand-in always shows a set dotNum next to the item's title. */
        public Builder drawRedPointNum(boolean draw) {
            return this;
        }

        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            return new FloatLogoMenu(this, listener);
        }
    }
}

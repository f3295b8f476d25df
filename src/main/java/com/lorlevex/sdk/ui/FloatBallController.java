/*
 * Builds and controls the SDK's floating menu ball over an Activity. The constructor assembles
 * matching title and icon lists: the account entry always comes first, then a support entry when
 * support mail is enabled, then a website entry when a website is set and the store status is not
 * 2. show creates the FloatLogoMenu once, routes taps by position and refreshes the account
 * entry's dot a second later. hide only hides the menu, while release destroys it and clears the
 * references.
 */
package com.lorlevex.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlevex.sdk.R;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.data.BwsInfo;
import com.lorlevex.sdk.utils.ContactUtil;
import com.lorlevex.sdk.utils.StringUtil;
import com.lorlevex.sdk.view.BwsAccountListActivity;
import com.yw.game.floatmenu.FloatItem;
import com.yw.game.floatmenu.FloatLogoMenu;
import com.yw.game.floatmenu.FloatMenuView;

import java.util.ArrayList;

/**
 * Bws悬浮球
 */
public class FloatBallController {

    /**
     * Built once in the constructor and handed to the menu in show; updateDotNum changes its first
     * item in place.
     */
    private final ArrayList<FloatItem> floatItems = new ArrayList<>();
    private Activity activity;
    private FloatLogoMenu floatMenu;

    public FloatBallController(Activity activity) {
        this.activity = activity;
        // titles and images are matching lists: each add to one is paired with an add to the
        // other, so index i pairs a title with its icon.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(activity.getString(R.string.bws_txt_floatball_account));
        ArrayList<Integer> images = new ArrayList<>();
        images.add(R.drawable.bws_img_uc);
        BwsInfo bwsInfo = BwsSdkManager.getInstance().getInfo();
        if (BwsSdkManager.getInstance().isSupportMailEnabled()) {
            titles.add(activity.getString(R.string.bws_txt_floatball_support));
            images.add(R.drawable.bws_img_support);
        }
        // A store status of 2 leaves this entry out even when a website is set.
        if (!StringUtil.isEmpty(bwsInfo.getWebsite()) && bwsInfo.getStoreStatus() != 2) {
            titles.add(activity.getString(R.string.bws_txt_floatball_discord));
            images.add(R.drawable.bws_img_discord);
        }
        // Every item gets the same translucent color for both color arguments. Icons are decoded
        // with the resources of BwsSdkManager's current activity, not the activity passed in.
        for (int i = 0; i < titles.size(); i++) {
            FloatItem item = new FloatItem(titles.get(i), 0x99000000, 0x99000000, BitmapFactory
                    .decodeResource(BwsSdkManager.getInstance().currentActivity.getResources(), images.get(i)));
            floatItems.add(item);
        }
    }

    /**
     * 更新账号项的未绑定提示点
     */
    private void updateDotNum() {
        // Shows 1 when the current account's bind status is 0, otherwise 0. With no current
        // account the dot keeps its previous value.
        // Index 0 always exists, because the constructor adds the account entry unconditionally.
        FloatItem accountFloatItem = floatItems.get(0);
        if (accountFloatItem != null) {
            BwsAccount account = AccountManager.getInstance().getCurrentAccount();
            if (account != null) {
                accountFloatItem.dotNum = String.valueOf(account.getBindStatus() == 0 ? 1 : 0);
            }
        }
    }

    /**
     * Nulls floatMenu so that a later show builds a new menu instead of showing the destroyed one.
     */
    public void release() {
        if (null != floatMenu)
            floatMenu.destoryFloat();
        floatMenu = null;
        activity = null;
    }

    public void hide() {
        if (null != floatMenu) {
            floatMenu.hide();
        }
    }

    /**
     * The menu and its click listener are created only on the first call; later calls just show
     * the existing menu. The dot refresh is posted on every call.
     */
    public void show() {
        if (null == floatMenu) {
            floatMenu = new FloatLogoMenu.Builder().withActivity(activity)
                    .logo(BitmapFactory
                            .decodeResource(BwsSdkManager.getInstance().currentActivity.getResources(), R.drawable.bws_img_uc_logo))
                    .drawCicleMenuBg(true)
                    .backMenuColor(0xffe4e3e1)
                    .setBgDrawable(
                            BwsSdkManager.getInstance().currentActivity.getResources().getDrawable(R.drawable.bws_bg_ball))
                    .setFloatItems(floatItems).defaultLocation(0)
                    .drawRedPointNum(false)
                    .showWithListener(new FloatMenuView.OnMenuClickListener() {
                        @Override
                        public void onItemClick(int position, String title) {
                            // Position 0 is always the account entry and opens the account list
                            // screen.
                            if (position == 0) {
                                Intent intent = new Intent(BwsSdkManager.getInstance().currentActivity,
                                        BwsAccountListActivity.class);
                                BwsSdkManager.getInstance().currentActivity.startActivity(intent);
                            } else if (position == 1) {
                                if (!StringUtil.isEmpty(BwsSdkManager.getInstance().getInfo().getSupportMail())) {
                                    ContactUtil.contactSupport(activity);
                                } else {
                                    // With neither a support mail nor a website set, the tap does
                                    // nothing.
                                    if (TextUtils.isEmpty(BwsSdkManager.getInstance().getInfo().getWebsite())) {
                                        return;
                                    }
                                    ContactUtil.openUrl(BwsSdkManager.getInstance().currentActivity,
                                            BwsSdkManager.getInstance().getInfo().getWebsite());
                                }
                            } else if (position == 2) {
                                ContactUtil.openUrl(BwsSdkManager.getInstance().currentActivity,
                                        BwsSdkManager.getInstance().getInfo().getWebsite());
                            }
                        }

                        // Closing the menu needs no action here.
                        @Override
                        public void dismiss() {
                        }
                    });
        } else {
            floatMenu.show();
        }
        // Runs updateDotNum on the main thread one second after this call, whether the menu was
        // just created or only shown again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDotNum();
            }
        }, 1000);
    }
}

/*
 * Static front for Facebook sharing and friend invites. Each action forwards the activity, content
 * and callback to BwsSdkManager. isShareInviteEnable reports whether the Facebook SDK has been
 * initialized, which callers can check first.
 */
package com.lorlevex.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.BwsSdkManager;
import com.facebook.FacebookSdk;

import java.util.List;

/**
 * fb的分享及朋友邀请
 */
public class LorleVexFbUtil {

    /**
     * True only after FacebookSdk initialization has completed. It says nothing about login state
     * or sharing permissions.
     */
    public static boolean isShareInviteEnable() {
        return FacebookSdk.isInitialized();
    }

    public static void sharePhoto(Activity activity, List<Bitmap> bitmapList, BwsCallback.ShareCallback callBack) {
        BwsSdkManager.getInstance().sharePhotos(activity, bitmapList, callBack);
    }

    public static void shareLink(Activity activity, String link, BwsCallback.ShareCallback callBack) {
        BwsSdkManager.getInstance().shareLink(activity, link, callBack);
    }

    public static void invite(Activity activity, String messageToFriend, BwsCallback.InviteCallback callBack) {
        BwsSdkManager.getInstance().inviteFriends(activity, messageToFriend, callBack);
    }
}

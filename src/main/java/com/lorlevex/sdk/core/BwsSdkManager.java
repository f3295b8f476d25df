/*
 * Acts as the single front door of the SDK and holds its shared state. init checks its inputs,
 * runs SdkInit, and on success loads the stored accounts and sets initialized. login passes the
 * call to LoginManager with an internal listener. That listener marks the user as logged in, shows
 * the floating ball, tags the user in AppsFlyer, forwards to the caller, and on the first login
 * starts payment setup on a background thread. pay and reportRoleInfo do nothing until both init
 * and login have happened. The Facebook invite and share calls each create a new CallbackManager,
 * which onActivityResult feeds. The lifecycle methods show or hide the assistant, and onDestroy
 * resets the state.
 */
package com.lorlevex.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.lorlevex.sdk.R;
import com.lorlevex.sdk.api.RoleInfoReport;
import com.lorlevex.sdk.api.SdkInit;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.data.BwsInfo;
import com.lorlevex.sdk.data.BwsOrder;
import com.lorlevex.sdk.data.BwsRoleInfo;
import com.lorlevex.sdk.ui.FloatBallController;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.HttpUtil;
import com.lorlevex.sdk.utils.StringUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BwsSdkManager {
    private static volatile BwsSdkManager instance;

    /**
     * Set by init through a cast of its context. The floating ball, the payment setup thread and
     * AccountManager.load all read it.
     */
    public Activity currentActivity;
    private boolean initialized;
    private boolean loggedIn;

    private String appKey, appId;
    private BwsRoleInfo roleInfo;
    private Map<String, Object> extras;
    private String userId;

    /**
     * Created on the first login while the assistant is enabled. onResume and onPause show and
     * hide it, and onDestroy releases it.
     */
    private FloatBallController assistant;

    /**
     * The caller's callback from the most recent login call. loginListener forwards each result to
     * it.
     */
    private BwsCallback.LoginCallBack loginCallback;
    /**
     * Bound to the main looper when this object is built, so runOnMainThread posts to the main
     * thread from any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced on each invite or share call. onActivityResult forwards only to the current one, so
     * only the latest dialog delivers its result.
     */
    private CallbackManager callbackManager;
    ShareDialog shareDialog;
    GameRequestDialog gameRequestDialog;

    private BwsSdkManager() {

    }

    public static BwsSdkManager getInstance() {
        if (instance == null) {
            synchronized (BwsSdkManager.class) {
                if (instance == null) {
                    instance = new BwsSdkManager();
                }
            }
        }

        return instance;
    }

    /**
     * When null, the store and the assistant count as disabled and support mail counts as enabled.
     */
    private BwsInfo info;

    public String getAppId() {
        return appId;
    }

    /**
     * 好友邀请
     *
     * @param activity 当前activity
     * @param message  邀请消息
     * @param callback 回调
     */
    public void inviteFriends(Activity activity, String message, final BwsCallback.InviteCallback callback) {
        if (FacebookSdk.isInitialized()) {
            // The dialog's callback only fires if the host activity passes its results to
            // onActivityResult, which hands them to this manager.
            callbackManager = CallbackManager.Factory.create();

            gameRequestDialog = new GameRequestDialog(activity);
            gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    callback.inviteOk(result.getRequestId(), result.getRequestRecipients());
                }

                @Override
                public void onCancel() {
                    callback.inviteCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    callback.inviteFail(error.getLocalizedMessage());
                }
            });

            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(message)
                    .build();

            gameRequestDialog.show(content);
        } else {
            // When the Facebook SDK is not initialized, the call fails at once with a localized
            // message and no dialog appears.
            callback.inviteFail(activity.getString(R.string.bws_txt_fbbws_not_inited));
        }
    }

    /**
     * 分享链接
     */
    public void shareLink(Activity activity, String link, BwsCallback.ShareCallback callback) {
        // Filled in only on the two failure paths: the SDK is not initialized, or the dialog
        // cannot show links. The success path returns early, so shareFail below is reached only on
        // those paths.
        int resultStrId;
        if (FacebookSdk.isInitialized()) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                callbackManager = CallbackManager.Factory.create();

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(link))
                        .build();

                shareDialog = new ShareDialog(activity);
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        callback.shareOk(result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        callback.shareCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        callback.shareFail(error.getLocalizedMessage());
                    }
                });

                shareDialog.show(content);
                return;
            } else {
                resultStrId = R.string.bws_txt_share_link_not_support_tip;
            }
        } else {
            resultStrId = R.string.bws_txt_fbbws_not_inited;
        }

        callback.shareFail(activity.getString(resultStrId));

    }

    public void sharePhotos(Activity activity, List<Bitmap> images, BwsCallback.ShareCallback callback) {
        int resultStrId;
        if (FacebookSdk.isInitialized()) {
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                callbackManager = CallbackManager.Factory.create();

                List<SharePhoto> photos = new ArrayList<>();
                // Each bitmap becomes one photo, in list order.
                for (Bitmap bitmap : images) {
                    photos.add(new SharePhoto.Builder().setBitmap(bitmap).build());
                }

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhotos(photos)
                        .build();

                shareDialog = new ShareDialog(activity);
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        callback.shareOk(result.getPostId());
                    }

                    @Override
                    public void onCancel() {
                        callback.shareCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        callback.shareFail(error.getLocalizedMessage());
                    }
                });

                shareDialog.show(content);
                return;
            } else {
                resultStrId = R.string.bws_txt_share_photo_not_support_tip;
            }
        } else {
            resultStrId = R.string.bws_txt_fbbws_not_inited;
        }

        callback.shareFail(activity.getString(resultStrId));
    }

    public void login(Context context, BwsCallback.LoginCallBack callback) {
        // LoginManager gets the internal loginListener, not the caller's callback, so every result
        // passes through it before it is forwarded.
        this.loginCallback = callback;
        LoginManager.getInstance().startLogin(context, loginListener);
    }

    public void pay(Context context, BwsOrder order, BwsCallback.PayCallBack back) {
        // Returns silently and invokes no callback when init or login has not happened.
        if (!initialized || !loggedIn) {
            return;
        }

        PayManager.getInstance().pay(context, order, back);
    }

    public void reportRoleInfo(Context context, BwsRoleInfo roleInfo) {
        if (!initialized || !loggedIn || roleInfo == null) {
            return;
        }

        // Stored only after the checks pass, so getRoleInfo keeps the last report that was
        // accepted.
        this.roleInfo = roleInfo;

        RoleInfoReport roleInfoReporter = new RoleInfoReport(context);
        roleInfoReporter.reportRoleInfo(roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getZoneId(),
                roleInfo.getZoneName(), roleInfo.getRoleLevel(), roleInfo.getRoleVipLevel());
    }

    public void init(final Context context, String appId, String appKey, final BwsCallback.InitCallback initCallback) {
        // A repeat call after a successful init reports initOk with an empty message and does no
        // more checks.
        if (initialized) {
            if (initCallback != null) {
                initCallback.initOk("");
            }
            return;
        }
        // When initCallback is null, this condition is false even without a network, and init goes
        // on to the checks below.
        if (!DeviceUtil.isNetworkAvailable(context) && initCallback != null) {
            initCallback.initFail("network error!");
            return;
        }
        if (context == null) {
            if (initCallback != null) {
                initCallback.initFail("context is null or appid / appkey is empty");
            }
            return;
        }
        // Rejected when either value is empty.
        if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(appKey)) {
            if (initCallback != null) {
                initCallback.initFail("context is null or appid / appkey is empty");
            }
            return;
        }

        // The context must be an Activity, or this cast throws ClassCastException.
        currentActivity = (Activity) context;

        this.appId = appId;
        this.appKey = appKey;

        HttpUtil.setUserAgent(DeviceUtil.getUserAgent(context));

        new SdkInit(currentActivity, new BwsCallback.InitCallback() {
            @Override
            public void initFail(String msg) {
                if (initCallback != null) {
                    initCallback.initFail(msg);
                }
            }

            @Override
            public void initOk(String msg) {
                // Accounts are loaded before initialized becomes true and before the caller hears
                // initOk. A login started from that callback can then find the stored current
                // account.
                AccountManager.getInstance().load(currentActivity);

                initialized = true;
                if (initCallback != null) {
                    initCallback.initOk("");
                }
            }
        }).initSdk();
    }

    public void setInfo(BwsInfo info) {
        this.info = info;
    }

    public void runOnMainThread(Runnable runnable) {
        // mainHandler is set when this object is built and never reassigned, so the post branch is
        // the one that runs.
        if (mainHandler != null) {
            mainHandler.post(runnable);
        } else if (currentActivity != null) {
            currentActivity.runOnUiThread(runnable);
        }
    }

    public void onCreate() {

    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * Facebook results are passed on first, but the return value comes only from PayManager.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        return PayManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only after init and only once the assistant exists.
     */
    public void onPause() {
        if (initialized && currentActivity != null) {
            if (assistant != null) {
                assistant.hide();
            }
        }
    }

    public void onResume() {
        if (initialized && currentActivity != null) {
            if (assistant != null) {
                assistant.show();
            }
        }
    }

    public void onDestroy() {
        // Login, assistant and share state are cleared only after a successful init, and the next
        // init, login and pay start over. Payment disposal and image cache clearing run regardless.
        if (initialized) {
            initialized = false;
            loggedIn = false;
            LoginManager.getInstance().release();
            if (assistant != null) {
                assistant.release();
                assistant = null;
            }

            callbackManager = null;
            shareDialog = null;
        }

        PayManager.getInstance().dispose();

        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public BwsRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public BwsInfo getInfo() {
        return info;
    }

    /**
     * Wraps the caller's login callback. Every method checks loginCallback for null before
     * forwarding.
     */
    private final BwsCallback.LoginCallBack loginListener = new BwsCallback.LoginCallBack() {
        @Override
        public void loginFail(BwsAccount account) {
            if (loginCallback != null) {
                loginCallback.loginFail(account);
            }
        }

        @Override
        public void loginOk(final BwsAccount account) {
            // For a null account nothing runs, and the caller's loginOk is not called.
            if (account != null) {
                userId = account.getUserId();
                // True only on the change from logged out to logged in. Only onDestroy clears
                // loggedIn, so later logins before it leave it false.
                boolean isChange = !loggedIn;
                loggedIn = true;
                if (isAssistantEnabled()) {
                    // Built once with the activity from init. Later logins reuse it without
                    // calling show again.
                    if (assistant == null) {
                        assistant = new FloatBallController(BwsSdkManager.getInstance().currentActivity);
                        assistant.show();
                    }
                }
                // The AppsFlyer user ID is set before the caller hears about the login.
                AppsFlyerLib.getInstance().setCustomerUserId(userId);
                if (loginCallback != null) {
                    loginCallback.loginOk(account);
                }

                // Payment is set up only on the first successful login
                if (isChange) {
                    // Setup runs on a new thread, so the login callback does not wait for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PayManager.getInstance().setup(currentActivity);
                        }
                    }).start();

                }
            }
        }

        @Override
        public void loginUnKnowException() {
            if (loginCallback != null) {
                loginCallback.loginUnKnowException();
			}
		}
    };

    /**
     * Every store status other than 2 counts as enabled. For example, 0 and 1 both give true.
     */
    public boolean isStoreEnabled() {
        return info != null && info.getStoreStatus() != 2;
    }

    /**
     * Only an assistant flag of exactly 1 turns the floating ball on.
     */
    public boolean isAssistantEnabled() {
        return info != null && info.getAssativeOpen() == 1;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isSupportMailEnabled() {
        // With info present, both conditions must hold. For example, store status 1 with an empty
        // support mail gives false.
        return info == null || (info.getStoreStatus() != 2 && !StringUtil.isEmpty(info.getSupportMail()));
    }
}

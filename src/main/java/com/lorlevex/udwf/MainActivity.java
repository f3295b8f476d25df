/*
 * Hosts the native game engine and bridges it to the SDK for init, login, payment and analytics.
 * onCreate reads a GameServer from the intent; playGame then builds the engine, shows a start tip
 * and starts SDK init, and init success starts SDK login. The game's script calls one-letter
 * external interfaces registered in addEngineEventHandlers. The "l" call marks the game ready
 * (gameEnable) and sends it the stored account, and later logins as a different user send an
 * account-switch message instead. account, gameEnable and the start-tip views are the state shared
 * between the engine callbacks and the SDK callbacks.
 */
package com.lorlevex.udwf;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevex.sdk.LorleVex;
import com.lorlevex.sdk.LorleVexDataAnalysis;
import com.lorlevex.sdk.LorleVexFbUtil;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.data.BwsOrder;
import com.lorlevex.sdk.utils.CipherUtil;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.JsonUtil;
import com.lorlevex.udwf.bean.GameAccount;
import com.lorlevex.udwf.bean.GameAlert;
import com.lorlevex.udwf.bean.GameEvent;
import com.lorlevex.udwf.bean.GameOrder;
import com.lorlevex.udwf.bean.GameRole;
import com.lorlevex.udwf.bean.GameServer;
import com.mt.mtloadingmanager.LoadingManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends BaseActivity {

    /**
     * Init is attempted at most four times: initRetryTimes goes 1, 2, 3, and each of those is at
     * most 3, so init retries. At 4 the restart/exit dialog shows.
     */
    private static final int SDK_INIT_RETRY_MAX_TIMES = 3;

    private FrameLayout frameLayout = null;
    private ImageView imageView = null;
    private TextView textView;
    private GameServer gameServer;
    private LoadingManager loadingManager;
    private EgretNativeAndroid engine;

    /**
     * Last account from a successful SDK login; null until the first loginOk.
     */
    private BwsAccount account = null;
    private int initRetryTimes = 0;
    /**
     * Becomes true once the game calls "l". Before that, loginOk only stores the account and sends
     * nothing to the game.
     */
    private boolean gameEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before playGame, because initEngine, showGameStartTip and doSdkInit all use
        // gameServer.
        gameServer = (GameServer) getIntent().getSerializableExtra("serverInfo");
        //播放游戏
        playGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (engine != null) {
            engine.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (engine != null) {
            engine.pause();
        }
    }

    @Override
    protected void doExit() {
        if (engine != null) {
            engine.exitGame();
        }
        // The engine exits first; BaseActivity.doExit then tears down the SDK and ends the
        // process.
        super.doExit();
    }

    //region 处理游戏逻辑

    private void playGame() {
        // The order matters: showGameStartTip checks frameLayout, which only initEngine sets, to
        // choose between the image overlay and the loading dialog.
        initEngine();
        showGameStartTip();
        doSdkInit();
    }

    private void initEngine() {
        engine = new EgretNativeAndroid(this);
        // Without GL ES support only a toast shows and frameLayout stays null. SDK init still runs
        // afterwards.
        if (engine.checkGlEsVersion()) {
            engine.config.showFPS = false;
            engine.config.fpsLogTime = 30;
            engine.config.disableNativeRender = true;
            engine.config.immersiveMode = false;
            engine.config.clearCache = false;
            engine.config.loadingTimeout = 0;
            // The handlers are registered before the engine is initialised with the address from
            // getGsIp.
            addEngineEventHandlers();
            // On failure no content view is set and frameLayout stays null, so the start tip falls
            // back to the loading dialog.
            if (!engine.initialize(gameServer.getGsIp())) {
                Toast.makeText(this, R.string.app_error_tip, Toast.LENGTH_LONG).show();
                return;
            }
            setContentView(engine.getRootFrameLayout());
            frameLayout = engine.getRootFrameLayout();
        } else {
            Toast.makeText(this, R.string.app_device_not_support_opengl, Toast.LENGTH_LONG).show();
        }
    }

    private void doSdkInit() {
        LorleVex.getInstance().init(this, gameServer.getGsId(), gameServer.getGsKey(), new BwsCallback.InitCallback() {
            @Override
            public void initOk(String gameId) {
                trackEvent("app_sdk_init_ok");
                doSdkLogin();
            }

            @Override
            public void initFail(String errorMessage) {
                trackEvent("app_sdk_init_fail", errorMessage);
                // The counter is never reset, so it counts failures across every retry in this
                // activity's life.
                initRetryTimes += 1;
                if (initRetryTimes <= SDK_INIT_RETRY_MAX_TIMES) {
                    // The retry starts straight from the failure callback, with no delay.
                    doSdkInit();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.app_error_tip)
                        .setMessage(R.string.app_init_error)
                        .setPositiveButton(R.string.app_btn_restart, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                restartGame();
                            }
                        })
                        .setNegativeButton(R.string.app_btn_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doExit();
                            }
                        })
                        .create();
                    // A touch outside the dialog does not dismiss it, so the player must pick
                    // restart or exit.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        });
    }

    private void doSdkLogin() {
        //登录
        LorleVex.getInstance().login(this, new BwsCallback.LoginCallBack() {

            @Override
            public void loginOk(BwsAccount bwsAccount) {
                // Compares the previous and new user ids. The first login with the game ready
                // sends "l" (changeAccount false). A later login as a different user sends "s".
                // The same user sends nothing. If the game is not ready yet, the account is only
                // stored and goes out when the game calls "l".
                String oldUserId = null;
                if (account != null) {
                    oldUserId = account.getUserId();
                }
                trackEvent("app_sdk_login_ok");
                account = bwsAccount;
                if ((TextUtils.isEmpty(oldUserId) || !Objects.equals(oldUserId, account.getUserId())) && gameEnable) {
                    doGameLogined(!TextUtils.isEmpty(oldUserId));
                }
            }

            @Override
            public void loginFail(BwsAccount bwsAccount) {
                trackEvent("app_sdk_login_fail");
                // Shows the SDK's own error text when it has one; otherwise a generic error toast.
                if (bwsAccount != null && !TextUtils.isEmpty(bwsAccount.getErrorMessage())) {
                    Toast.makeText(MainActivity.this, bwsAccount.getErrorMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, R.string.app_error_tip, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void loginUnKnowException() {
                trackEvent("app_sdk_login_fail");
                Toast.makeText(MainActivity.this, R.string.app_error_tip, Toast.LENGTH_LONG).show();
            }

        });
    }

    private void restartGame() {
        Intent mStartActivity = new Intent(this, SplashActivity.class);
        // The start request goes to the system before killProcess ends this process, so
        // SplashActivity comes up again in a fresh process.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void addEngineEventHandlers() {
        //REGION 登录
        // l 用户登录
        engine.setExternalInterface("l", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (!gameEnable) {
                    hideGameStartTip();
                }
                gameEnable = true;
                doSdkLogin(message);
            }
        });
        // p 支付
        engine.setExternalInterface("p", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                doSdkTopup(message);
            }
        });
        //REGION 充值事件
        // q SDK上报
        engine.setExternalInterface("q", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                doSdkTopupSuccess(message);
            }
        });
        //REGION R 游戏上报 (登录状态 roleInfo)
        engine.setExternalInterface("r", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                doSdkReport(message);
            }
        });
        //REGION t 上报
        engine.setExternalInterface("t", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                doSdkEvents(message);
            }
        });
        //REGION S 提示
        engine.setExternalInterface("s", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                doSdkToast(message);
            }
        });
        //REGION A 公告
        engine.setExternalInterface("a", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                doSdkAlert(message);
            }
        });
        //REGION J 跳转H5-打开链接
        engine.setExternalInterface("j", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                doShowActivity(message);
            }
        });
    }

    private void showGameStartTip() {
        // Without the engine's frame (no GL ES support, or it failed to start) the loading tip shows.
        if (gameServer.getGsState() == 1 && frameLayout != null) {
            // The overlay image comes from an asset via decodeKey. If decoding fails, the bitmap
            // is null and the ImageView stays empty.
            Bitmap bitmap = decodeKey(this, "key_lorlevex");
            imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            textView = new TextView(this);
            textView.setText(R.string.app_connecting_server);
            textView.setTextColor(getResources().getColor(R.color.colorWhite));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The 20 dp bottom margin is converted to pixels for this device.
            layoutParams.bottomMargin = DeviceUtil.dip2px(this, 20);
            frameLayout.addView(textView, layoutParams);
        } else {
            // The manager is reused if it already exists, so only one loading dialog is created.
            if (loadingManager == null) {
                loadingManager = new LoadingManager(this);
            }
            loadingManager.show(getString(R.string.app_loading));
        }
    }

    private void hideGameStartTip() {
        // This branch must match the one showGameStartTip used, so the same tip is removed. The
        // view removal is posted to the UI thread.
        if (gameServer.getGsState() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageView != null) {
                        frameLayout.removeView(imageView);
                        // Clearing the bitmap drops the view's reference to the decoded image once
                        // it is gone from the frame.
                        imageView.setImageBitmap(null);
                        imageView = null;
                    }
                    frameLayout.removeView(textView);
                }
            });
        } else {
            if (loadingManager != null) {
                loadingManager.hide(null);
            }
        }
    }

    //endregion

    //region 处理登录

    private void doGameLogined(boolean changeAccount) {
        //REGION 是否开启分享
        GameAccount gameAccount = new GameAccount(account);
        // The share flag comes from the SDK, jump is always true, and the three install
        // attribution fields fall back to "None".
        gameAccount.setShareEnable(LorleVexFbUtil.isShareInviteEnable());
        gameAccount.setJumpEnable(true);
        gameAccount.setMedia(getInstallData("media_source"));
        gameAccount.setStatus(getInstallData("af_status"));
        gameAccount.setCampaign(getInstallData("campaign_id"));
        // "l" is sent for a first login and "s" for an account switch. The payload is the
        // GameAccount as JSON.
        String eventName = changeAccount ? "s" : "l";
        engine.callExternalInterface(eventName, JsonUtil.toJson(gameAccount));
    }

    private String getInstallData(String key) {
        // Returns "None" when there is no install data, the key is absent, or its value is null.
        // Example: data {media_source: "x"} gives "x" for media_source and "None" for campaign_id.
        String value = "None";
        Map<String, Object> data = LorleVexDataAnalysis.getInstallData();
        if (data != null) {
            if (data.containsKey(key) && data.get(key) != null) {
                value = String.valueOf(data.get(key));
            }
        }
        return value;
    }

    //endregion

    //region JS 游戏逻辑

    private void doSdkLogin(String message) {
        // The message is ignored. If SDK login has not finished, nothing is sent now; loginOk
        // sends it later because gameEnable is already true.
        if (account != null) {
            doGameLogined(false);
        }
    }

    private void doSdkReport(String message) {
        // A null parse result reports nothing to the SDK or to analytics.
        GameRole gameRole = JsonUtil.fromJson(message, GameRole.class);
        if (gameRole != null) {
            LorleVex.getInstance().report(this, gameRole);
            // Type 1 is reported as signup, 2 as login with the role level, and 3 as level-up. Any
            // other type goes only to the SDK report.
            switch (gameRole.getType()) {
                case 1:
                    LorleVexDataAnalysis.reportSignup(this);
                    break;
                case 2:
                    LorleVexDataAnalysis.reportLogin(this, gameRole.getRoleLevel());
                    break;
                case 3:
                    LorleVexDataAnalysis.reportLevelup(this, gameRole.getRoleLevel());
                    break;
            }
        }
    }

    private void doSdkTopupSuccess(String message) {
        GameOrder gameOrder = JsonUtil.fromJson(message, GameOrder.class);
        if (gameOrder != null) {
            // The amount is converted with String.valueOf before it is reported as a purchase.
            LorleVexDataAnalysis.reportPurchase(this, String.valueOf(gameOrder.getAmount()), gameOrder.getCurrency(), gameOrder.getGoodsId());
        }
    }

    private void doSdkEvents(String message) {
        GameEvent gameEvent = JsonUtil.fromJson(message, GameEvent.class);
        if (gameEvent != null) {
            // The value goes under the "content" key, and the name's "app_"/"game_" prefix decides
            // whether it is sent.
            trackEvent(gameEvent.getName(), gameEvent.getValue());
        }
    }

    private void doSdkTopup(String message) {
        GameOrder gameOrder = JsonUtil.fromJson(message, GameOrder.class);
        if (gameOrder == null) {
            return;
        }
        // An empty currency defaults to "USD" before the order is built.
        if (TextUtils.isEmpty(gameOrder.getCurrency())) {
            gameOrder.setCurrency("USD");
        }
        BwsOrder order = new BwsOrder(gameOrder.getRoleId(), gameOrder.getZoneId(), gameOrder.getOrderId(),
            gameOrder.getGoodsId(), gameOrder.getGoodsId(), gameOrder.getAmount(), gameOrder.getExtParams(), gameOrder.getCurrency());
        LorleVex.getInstance().pay(this, order, new BwsCallback.PayCallBack() {
            @Override
            public void payOk(String message) {
                // Only payOk reaches the game, as "p" with the SDK's message. Close, fail and
                // network error send nothing back.
                engine.callExternalInterface("p", message);
            }

            @Override
            public void payClose(String message) {
                // 不处理
            }

            @Override
            public void payFail(String message) {
            }

            @Override
            public void payNetWorkError(String message) {
            }
        });
    }

    private void doSdkToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void doSdkAlert(String message) {
        if (!TextUtils.isEmpty(message)) {
            GameAlert gameAlert = JsonUtil.fromJson(message, GameAlert.class);
            if (gameAlert != null) {
                // Only an exactly empty title is replaced with the default; a null title is passed
                // through as is.
                if ("".equals(gameAlert.getTitle())) {
                    gameAlert.setTitle(getString(R.string.app_alert_title));
                }
                showAlert(gameAlert.getTitle(), gameAlert.getContent(), true);
            }
        }
    }

    private void doShowActivity(String message) {
        if (!TextUtils.isEmpty(message)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The message is parsed as any URI, and the system picks a handler. If no app can
            // handle it, the exception is only logged.
            intent.setData(Uri.parse(message));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                logError(e.getMessage());
            }
        }
    }

    //endregion

    private void logError(String message) {
        Log.e(TAG, message);
    }

    // Loads an asset image whose first bytes are a prefix as long as the cipher key
    private static Bitmap decodeKey(Context context, String assetsFileName) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(assetsFileName);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] bytes = new byte[1024];
            int byteCount;
            int i = 0;
            // The first read drops the leading prefix; every later read is copied whole. Example:
            // for a key of k characters and a first read of n bytes, n−k bytes starting at offset
            // k are kept.
            int prefixLength = CipherUtil.SECRET_KEY.length();
            while ((byteCount = is.read(bytes)) != -1) {
                if (i == 0) {
                    byteArrayOutputStream.write(bytes, prefixLength, byteCount - prefixLength);
                } else {
                    byteArrayOutputStream.write(bytes, 0, byteCount);
                }
                i++;
            }
            is.close();
            byteArrayOutputStream.close();
            byte[] imgBytes = byteArrayOutputStream.toByteArray();
            // decodeByteArray returns null when the bytes are not a decodable image, and an
            // IOException also ends in a null return.
            return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}

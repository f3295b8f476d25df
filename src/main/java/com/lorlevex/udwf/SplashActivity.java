/*
 * A splash screen that, on Android 11 and above, first asks for the phone-state permission and
 * then, with or without it, fetches server info from a login gateway and opens MainActivity with
 * the result. The permission callbacks, the dialog buttons and the return from the settings screen
 * all lead into connectServer. connectServer records whether the permission was granted, sends the
 * device language as a GET parameter and parses the reply into a GameServer. A null parse or a
 * network failure is retried. An error code from the server shows an alert. Success sets the
 * inherited tracking flags and replaces this screen.
 */
package com.lorlevex.udwf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.utils.DeviceUtil;
import com.lorlevex.sdk.utils.HttpUtil;
import com.lorlevex.sdk.utils.JsonUtil;
import com.lorlevex.sdk.utils.StringUtil;
import com.lorlevex.udwf.bean.GameServer;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends BaseActivity
{
    private boolean permissionGranted;
    /**
     * Counts failed attempts across every call to connectServer; nothing resets it, so the limit
     * of three applies to the activity's whole life.
     */
    private int connectRetryTimes;

    /**
     * Read once when the class loads: the udwf.gateway system property, or the built-in URL when
     * that property is unset.
     */
    private static final String GAME_GATEWAY = System.getProperty("udwf.gateway", "https://login.example/loginserver/index.php");

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppsFlyerLib.getInstance().setDebugLog(true);
        trackEvent("app_start");

        // The permission is asked for only on Android 11 (API 30) and above; older releases
        // connect at once and send no permission event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            permissionGranted = false;
            requestPermission();
        }
        else
        {
            connectServer();
        }
    }

    private void requestPermission()
    {
        XXPermissions.with(this)
                .permission(Permission.READ_PHONE_STATE)
                .request(new OnPermissionCallback()
                {

                    @Override
                    public void onGranted(List<String> permissions, boolean all)
                    {
                        // Only a full grant sets the flag and connects; when all is false this
                        // callback does nothing more.
                        if (all)
                        {
                            permissionGranted = true;
                            connectServer();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never)
                    {
                        // A permanent refusal skips the dialog and connects with permissionGranted
                        // still false.
                        if (never)
                        {
                            connectServer();
                        }
                        else
                        {
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setIcon(R.mipmap.ic_launcher_round)
                                    .setTitle(R.string.app_alert_title)
                                    .setMessage(R.string.app_get_phone_permission)
                                    .setPositiveButton(R.string.app_allow_permission, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            // Asking again re-enters this callback. The dialog can
                                            // repeat until the user grants, refuses permanently,
                                            // picks the negative button or cancels it.
                                            requestPermission();
                                        }
                                    })
                                    .setNegativeButton(R.string.app_never_permission, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            connectServer();
                                        }
                                    })
                                    // Back or a tap outside goes on without the permission, as
                                    // the negative button does.
                                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                                    {
                                        @Override
                                        public void onCancel(DialogInterface dialog)
                                        {
                                            connectServer();
                                        }
                                    })
                                    .create().show();
                        }
                    }
                });
    }

    private void connectServer()
    {
        // This runs on each call, retries included, so every attempt on Android 11+ sends a
        // granted or denied event again before the start event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if (permissionGranted)
            {
                trackEvent("app_phone_permission_granted");
            }
            else
            {
                trackEvent("app_phone_permission_denied");
            }
        }

        trackEvent("app_connect_server_start");
        HashMap<String, String> params = new HashMap<>();
        params.put("lan", DeviceUtil.getDeviceLanguage());
        HttpUtil.setUserAgent(DeviceUtil.getUserAgent(this));
        HttpUtil.get(GAME_GATEWAY, params, new BwsCallback.HttpCallback()
        {
            @Override
            public void httpOk(String result)
            {
                GameServer gameServer = JsonUtil.fromJson(result, GameServer.class);
                // A null result is handled like a network failure and goes through the retry count
                // below.
                if (gameServer != null)
                {
                    // Any nonzero gsErr shows an alert and is not retried, leaving
                    // connectRetryTimes unchanged.
                    if (gameServer.getGsErr() != 0)
                    {
                        String msg = gameServer.getGsMsg();
                        // An empty server message falls back to the generic error tip.
                        if (StringUtil.isEmpty(msg))
                        {
                            msg = getString(R.string.app_error_tip);
                        }
                        showAlert(getString(R.string.app_alert_title), msg);
                    }
                    else
                    {
                        trackEvent("app_connect_server_ok");
                        // Only the value 1 turns each inherited flag on; 0 or any other number
                        // leaves it off.
                        gameTrack = gameServer.getGameTrack() == 1;
                        appTrack = gameServer.getAppTrack() == 1;

                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        // GameServer must stay Serializable to travel as this extra.
                        intent.putExtra("serverInfo", gameServer);
                        startActivity(intent);
                        // Passing 0 for both animations turns off the transition, and finish
                        // removes the splash so Back from MainActivity does not return here.
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }
                else
                {
                    // Trace: the first failure makes the count 1 and retries, the second makes it
                    // 2 and retries, and the third makes it 3 and stops with the fail event and an
                    // alert.
                    connectRetryTimes++;
                    if (connectRetryTimes < 3)
                    {
                        connectServer();
                    }
                    else
                    {
                        trackEvent("app_connect_server_fail");
                        showAlert(getString(R.string.app_alert_title), getString(R.string.app_error_tip));
                    }
                }
            }

            @Override
            public void httpFail(IOException e)
            {
                // This shares the counter with the null-parse path, so any mix of three failures
                // stops retrying; here the alert shows the exception's own message.
                connectRetryTimes++;
                if (connectRetryTimes < 3)
                {
                    connectServer();
                }
                else
                {
                    trackEvent("app_connect_server_fail");
                    showAlert(getString(R.string.app_alert_title), e.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the permission settings screen
        if (requestCode == 1024) {
            // Connects only if the permission is now held and the flag is still false, so a flow
            // that already set it through onGranted does not connect again. If the permission is
            // still missing, nothing happens and super is not called.
            if (XXPermissions.isGrantedPermission(this, Permission.READ_PHONE_STATE)) {
                if (!permissionGranted) {
                    permissionGranted = true;
                    connectServer();
                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Base activity for the game screens. It sets a title-less, full-screen window that keeps the
 * screen on, and forwards resume, pause and activity results to the SDK singleton. It requires a
 * second back press within one second before exiting. Subclasses use showAlert for dialogs and
 * trackEvent for analytics events; the static appTrack and gameTrack flags gate events by name
 * prefix. doExit shuts the SDK down before finishing and ending the process.
 */
package com.lorlevex.udwf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorlevex.sdk.LorleVex;
import com.lorlevex.sdk.LorleVexDataAnalysis;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends FragmentActivity {

    protected static final String TAG = "UltraDragonWarriorFight";

    /**
     * Time in milliseconds of the last back press that showed the toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private long preBackPressedTime;

    /**
     * Static, so every instance shares them. appTrack gates event names starting with "app_", and
     * gameTrack gates names starting with "game_".
     */
    protected static boolean appTrack = true;

    protected static boolean gameTrack = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 二次返回退出游戏
     */
    @Override
    public void onBackPressed() {
        // Example: the first press at t=5000 shows the toast and stores 5000. A press at 5800 is
        // 800 ms later (not over 1000), so it exits. A press at 6200 instead would show the toast
        // again.
        if (System.currentTimeMillis() - preBackPressedTime > 1000) {
            Toast.makeText(this, R.string.app_click_back_again, Toast.LENGTH_SHORT).show();
            preBackPressedTime = System.currentTimeMillis();
        } else {
            //退出游戏之前,游戏逻辑层、按自己的游戏逻辑处理
            doExit();
        }
    }

    protected void doExit() {
        // The SDK is torn down first; System.exit(0) then ends the whole process straight after
        // finish().
        LorleVex.getInstance().onDestroy();
        finish();
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LorleVex.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LorleVex.getInstance().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK gets the first look at every result. Only results it does not accept reach the
        // default handling.
        boolean accept = LorleVex.getInstance().onActivityResult(requestCode, resultCode, data);
        if (!accept) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void showAlert(String title, String content) {
        showAlert(title, content, false);
    }

    /**
     * Without the OK button the dialog has no buttons and closes only through the default cancel
     * paths.
     */
    protected void showAlert(String title, String content, boolean showOkButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(title)
            .setIcon(R.mipmap.ic_launcher_round)
            .setMessage(content);
        if (showOkButton) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    /**
     * Track简单事件
     *
     * @param eventName
     */
    protected void trackEvent(String eventName) {
        // Empty key and value mean the event is sent with an empty parameter map.
        trackEvent(eventName, "", "");
    }

    /**
     * Track简单事件
     *
     * @param eventName
     */
    protected void trackEvent(String eventName, String value) {
        // The value is stored under the key "content". An empty value sends no parameter.
        trackEvent(eventName, "content", value);
    }

    /**
     * Track事件,可带参数
     *
     * @param eventName
     * @param key
     * @param value
     */
    protected void trackEvent(String eventName, String key, String value) {
        boolean accept = true;
        // Names with neither prefix are always reported. For example, "app_sdk_init_ok" follows
        // appTrack and "game_x" follows gameTrack.
        if (eventName.startsWith("app_")) {
            accept = appTrack;
        } else if (eventName.startsWith("game_")) {
            accept = gameTrack;
        }
        if (accept) {
            Map<String, Object> map = new HashMap<>();
            // A parameter is added only when both key and value are non-empty; otherwise an empty
            // map is reported.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                map.put(key, value);
            }
            LorleVexDataAnalysis.reportCustomerEvent(this, eventName, map);
        }
    }

}

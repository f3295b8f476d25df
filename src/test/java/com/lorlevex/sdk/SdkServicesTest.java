/*
 * Covers SDK services apart from login and pay. These are init with the server's info, a wrong key
 * or no network, and migration of an account saved under the older single-user preference keys.
 * They also include the analytics calls, the Facebook share and invite answers when Facebook is
 * not set up, and the debug-log switch. Events are checked in the AppsFlyer log, which the harness
 * clears before each test.
 */
package com.lorlevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.lorlevex.sdk.core.BwsSdkManager;
import com.lorlevex.sdk.utils.DebugLog;
import com.lorlevex.sdk.utils.JsonUtil;
import com.lorlevex.sdk.utils.SPUtil;
import com.lorlevex.udwf.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;

import standin.AndroidHost;
import standin.AppHarness;

public class SdkServicesTest extends AppHarness {

    @Test
    public void initKeepsTheServersInfoAndFailsWithoutNetworkOrWithAWrongKey() {
        startAsGuest();
        // The support mail comes from the info the server returned at init.
        assertEquals("support@lorlevex.example", BwsSdkManager.getInstance().getInfo().getSupportMail());

        // Resetting clears the SDK's singletons so init can run again on the same activity.
        AndroidHost.resetSdk();
        Recorder recorder = new Recorder();
        LorleVex.getInstance().init(top(), "10001", "wrong-key", recorder);
        host.settle();
        assertEquals("initFail:Unknown app id or app key.", recorder.last());

        // With no active network, init fails at once, without a settle, and leaves the SDK
        // uninitialized.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LorleVex.getInstance().init(top(), "10001", "standin-app-key", recorder);
        assertEquals("initFail:network error!", recorder.last());
        assertFalse(BwsSdkManager.getInstance().isInitialized());
    }

    @Test
    public void anAccountUnderTheOldSingleUserKeysIsMigrated() {
        startAsGuest();
        String userId = current().getUserId();
        String token = current().getToken();
        // Rewrites the preferences into the old layout, with a single last uid, token, login name
        // and status and no user list.
        app().getSharedPreferences("bws_sdk", 0).edit().clear()
            .putString("bws_lastuid", userId).putString("bws_token", token)
            .putString("bws_lastloginname", "Old guest").putInt("bws_status", 0).commit();

        settings.setProperty("info.storeStatus", "1");
        restart(true);
        assertTrue(top() instanceof MainActivity);
        assertEquals(userId, current().getUserId());
        // After migration the old key is emptied and the account's id appears in the user list.
        assertEquals("", SPUtil.getString(app(), "bws_lastuid", ""));
        assertTrue(SPUtil.getString(app(), "bws_userlist", "").contains(userId));
    }

    @Test
    public void analyticsCallsLogTheirEventsAndNoInstallDataArrives() {
        // Each report writes an event line to the AppsFlyer log; the loop checks the name and
        // parameters of each one, for example af_purchase with currency, revenue and content id.
        LorleVexDataAnalysis.reportCustomerEvent(app(), "boss_killed", new HashMap<>(Collections.singletonMap("boss", "dragon")));
        LorleVexDataAnalysis.reportGuideFinish(app(), "t1");
        LorleVexDataAnalysis.reportUnlockAchievement(app(), "a1");
        LorleVexDataAnalysis.reportLevelup(app(), "9");
        LorleVexDataAnalysis.reportLogin(app(), "9");
        LorleVexDataAnalysis.reportSignup(app());
        LorleVexDataAnalysis.reportPurchase(app(), "4.99", "USD", "gem_300");
        for (String event : new String[] {"boss_killed {boss=dragon}", "af_tutorial_completion {af_tutorial_id=t1}",
            "af_achievement_unlocked {af_achievement_id=a1}", "af_level_achieved {af_level=9}", "af_login {af_level=9}",
            "af_complete_registration {}", "af_purchase {af_currency=USD, af_revenue=4.99, af_content_id=gem_300}"}) {
            assertTrue(event, logged("event " + event));
        }
        // No install data arrives in these tests, so the getter returns null.
        assertNull(LorleVexDataAnalysis.getInstallData());
    }

    @Test
    public void facebookShareAndInviteAnswerThatFacebookIsNotAvailable() {
        startAsGuest();
        Recorder recorder = new Recorder();
        String notInited = app().getString(R.string.bws_txt_fbbws_not_inited);
        // Facebook is not initialized here, so sharing is off and each share or invite answers
        // with the not-inited text.
        assertFalse(LorleVexFbUtil.isShareInviteEnable());
        LorleVexFbUtil.shareLink(top(), "https://lorlevex.example", recorder);
        LorleVexFbUtil.sharePhoto(top(), Collections.singletonList(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), recorder);
        LorleVexFbUtil.invite(top(), "Join me", recorder);
        // The two shares fail first, in call order, and the invite fails last.
        assertEquals(Collections.nCopies(2, "shareFail:" + notInited), recorder.calls.subList(0, 2));
        assertEquals("inviteFail:" + notInited, recorder.last());
    }

    @Test
    public void debugLoggingSwitchesTheSdksLog() {
        LorleVex.getInstance().enableDebugLogging(true);
        // Bad JSON logs under the LorleVex tag only while debug logging is on, so exactly one
        // entry remains after both parses.
        JsonUtil.fromJson("not json", MainActivity.class);
        LorleVex.getInstance().enableDebugLogging(false);
        JsonUtil.fromJson("still not json", MainActivity.class);
        assertEquals(1, ShadowLog.getLogsForTag("LorleVex").size());
        assertFalse(DebugLog.isEnabled());
    }
}

/*
 * Base for the tests. On first use it starts one server and points the app at it through system
 * properties. Before each test it resets the server settings, the SDK singletons, the store, the
 * analytics log and the engine's sent list. Tests steer the server by setting properties on
 * settings, which the server received at start, and drive the app through AndroidHost. The input
 * helpers settle after each step so that answers have arrived before assertions.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.appsflyer.AppsFlyerLib;
import com.lorlevex.sdk.callback.BwsCallback;
import com.lorlevex.sdk.core.AccountManager;
import com.lorlevex.sdk.data.BwsAccount;
import com.lorlevex.sdk.iab.IabHelper;
import com.lorlevex.sdk.utils.HttpUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * Runs the app as the start does, against the stand-in servers, with the SDK's singletons, the
 * store and the servers' settings fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Static so the server outlives each test instance and starts only once.
     */
    protected static StandInServer server;
    protected static final Properties settings = new Properties();
    /**
     * The server's default settings, reapplied before each test so that one test's changes do not
     * reach the next.
     */
    private static Properties defaults;

    protected AndroidHost host;

    @Before
    public void startFresh() throws Exception {
        // Starts the server and sets the system properties only the first time; later tests reuse
        // them.
        if (server == null) {
            defaults = StandInServer.defaults();
            settings.putAll(defaults);
            server = StandInServer.start(settings);
            System.setProperty("udwf.gateway", server.gatewayUrl());
            System.setProperty("bws.server", server.baseUrl());
        }
        // Clearing before putAll also removes keys a test added, not only values it changed.
        settings.clear();
        settings.putAll(defaults);
        AndroidHost.resetSdk();
        IabHelper.reset();
        AppsFlyerLib.LOG.clear();
        EgretNativeAndroid.SENT.clear();
        // A new host for each test; launching is left to the test so it can change settings first.
        host = new AndroidHost();
    }

    /** Starts the app with the store off, so that it logs in as a guest, and lets the game log in. */
    protected void startAsGuest() {
        settings.setProperty("info.storeStatus", "2");
        host.launch();
        // The game's l call completes login on the game side, and tests that need the waiting
        // state skip it.
        game("l", "{}");
    }

    /** Makes an email account on the SDK server, as the sign-up does. */
    protected void register(String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "10001");
        params.put("email", email);
        params.put("password", password);
        // Posts straight to the server's reg path; settle waits for the answer, which the
        // throwaway Recorder keeps.
        HttpUtil.post(server.baseUrl() + "/user/reg", params, new Recorder());
        host.settle();
    }

    /** Starts the app again as after a restart, with or without the saved preferences. */
    protected void restart(boolean keepPreferences) {
        if (!keepPreferences) {
            // commit writes synchronously, so the cleared preferences are in place before the
            // restart reads them.
            app().getSharedPreferences("bws_sdk", 0).edit().clear().commit();
        }
        host.restart();
    }

    /** Fills the email and password fields of the screen and taps its button. */
    protected void logIn(String button, String email, String password) {
        type("Email", email);
        type("Password", password);
        tap(button);
    }

    protected void type(String hint, String text) {
        host.type(hint, text);
    }

    protected void game(String name, String message) {
        EgretNativeAndroid.gameCall(name, message);
        // Settling after each game call runs queued work, so the SDK's answer is in SENT before
        // the caller reads it.
        host.settle();
    }

    protected void tap(String label) {
        host.tap(label);
        host.settle();
    }

    protected Activity top() {
        return host.top();
    }

    protected static String lastSent() {
        List<String> sent = EgretNativeAndroid.SENT;
        // Returns an empty string rather than null when nothing was sent, so startsWith and
        // contains checks fail instead of throwing.
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
    }

    protected static boolean logged(String line) {
        return count(line) > 0;
    }

    /**
     * Counts entries that contain the line as a substring, so a fragment such as af_currency=EUR
     * matches a whole event.
     */
    protected static int count(String line) {
        int count = 0;
        for (String entry : AppsFlyerLib.LOG) {
            if (entry.contains(line)) {
                count++;
            }
        }
        return count;
    }

    protected static BwsAccount current() {
        return AccountManager.getInstance().getCurrentAccount();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an AlertDialog that is still showing, so a dismissed
        // alert reads as null.
        return dialog instanceof AlertDialog && dialog.isShowing()
            ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Records what the SDK's callbacks answer, as "method:value". */
    public static class Recorder implements BwsCallback.HttpCallback, BwsCallback.PayCallBack, BwsCallback.LoginCallBack,
        BwsCallback.InitCallback, BwsCallback.ShareCallback, BwsCallback.InviteCallback {
        /**
         * Answers of every callback kind are appended in call order.
         */
        public final List<String> calls = new ArrayList<>();

        public String last() {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }

        @Override public void httpOk(String body) { calls.add("httpOk:" + body); }
        @Override public void httpFail(java.io.IOException e) { calls.add("httpFail:" + e.getMessage()); }
        @Override public void payOk(String order) { calls.add("payOk:" + order); }
        @Override public void payFail(String message) { calls.add("payFail:" + message); }
        @Override public void payClose(String message) { calls.add("payClose:" + message); }
        @Override public void payNetWorkError(String message) { calls.add("payNetWorkError:" + message); }
        @Override public void loginOk(BwsAccount account) { calls.add("loginOk:" + account.getUserId()); }
        /**
         * A null account is recorded as loginFail:null.
         */
        @Override public void loginFail(BwsAccount account) { calls.add("loginFail:" + (account == null ? null : account.getErrorCode())); }
        @Override public void loginUnKnowException() { calls.add("loginUnKnowException"); }
        @Override public void initOk(String appName) { calls.add("initOk"); }
        @Override public void initFail(String message) { calls.add("initFail:" + message); }
        @Override public void shareOk(String result) { calls.add("shareOk:" + result); }
        @Override public void shareFail(String message) { calls.add("shareFail:" + message); }
        @Override public void shareCancel() { calls.add("shareCancel"); }
        @Override public void inviteOk(String result, List<String> friendIds) { calls.add("inviteOk:" + result); }
        @Override public void inviteFail(String message) { calls.add("inviteFail:" + message); }
        @Override public void inviteCancel() { calls.add("inviteCancel"); }
    }
}

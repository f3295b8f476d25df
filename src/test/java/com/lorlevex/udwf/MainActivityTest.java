/*
 * Tests the game's host activity: what it shows while the engine starts, init retries, the game's
 * calls into the SDK and the screen, tracking switches and back-to-exit. Game calls go in through
 * EgretNativeAndroid.gameCall by way of the harness's game helper. Answers are read from
 * EgretNativeAndroid.SENT.
 */
package com.lorlevex.udwf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlevex.sdk.core.BwsSdkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHarness;

public class MainActivityTest extends AppHarness {

    @Test
    public void stateOneShowsTheAssetImageUntilTheGameLogsIn() {
        // Game state 1 fills a frame with an asset image and the connecting text until the game
        // logs in, and the login then empties that frame.
        settings.setProperty("game.state", "1");
        settings.setProperty("info.storeStatus", "2");
        host.launch();
        // The content view's first child is the game's frame, and the image and text are its first
        // two children.
        FrameLayout game = (FrameLayout) ((FrameLayout) top().findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) game.getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(app().getString(R.string.app_connecting_server), ((TextView) game.getChildAt(1)).getText().toString());

        game("l", "{}");
        assertEquals(0, game.getChildCount());
    }

    @Test
    public void stateOneWithAnEngineThatFailsToStartShowsTheErrorTip() {
        settings.setProperty("game.state", "1");
        // An empty engine URL makes the engine fail to start, and the activity shows the error tip
        // for it.
        settings.setProperty("game.url", "");
        startAsGuestWithoutGameLogin();
        assertTrue(top() instanceof MainActivity);
        assertEquals(app().getString(R.string.app_error_tip), toast());
    }

    @Test
    public void otherStatesShowTheLoadingDialogUntilTheGameLogsIn() {
        startAsGuestWithoutGameLogin();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(host.screen().contains(app().getString(R.string.app_loading)));

        game("l", "{}");
        assertFalse(loading.isShowing());
        assertTrue(lastSent().startsWith("l {\"userId\":\"" + current().getUserId() + "\""));
    }

    @Test
    public void failedInitIsRetriedThreeTimesThenOffersRestartOrExit() {
        // With the init path down, the test expects four init-failure events, one try and three
        // retries, followed by an alert that offers restart or exit.
        settings.setProperty("down", "/user/init");
        host.launch();

        assertEquals(4, count("app_sdk_init_fail"));
        assertFalse(BwsSdkManager.getInstance().isInitialized());
        assertEquals(app().getString(R.string.app_init_error), alertMessage());
        tap("Exit");
        assertTrue(host.exited());
    }

    @Test
    public void gameCallsReachTheSdkAndTheScreen() {
        startAsGuest();
        // The answer to the game's login includes shareEnable false and media None.
        assertTrue(lastSent().contains("\"shareEnable\":false"));
        assertTrue(lastSent().contains("\"media\":\"None\""));

        game("r", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"zoneId\":\"z1\",\"zoneName\":\"Z\",\"roleLevel\":\"7\",\"roleVipLevel\":\"1\",\"type\":2}");
        // The role report reaches the server with its role name; type 2 logs af_login and type 3
        // logs af_level_achieved, each with the role level.
        assertEquals("Hero", server.roleReport(current().getUserId()).get("roleName"));
        assertTrue(logged("event af_login {af_level=7}"));
        game("r", "{\"roleId\":\"r1\",\"roleLevel\":\"8\",\"type\":3}");
        assertTrue(logged("event af_level_achieved {af_level=8}"));

        // The q call logs a purchase event with the currency and amount it was given.
        game("q", "{\"goodsId\":\"gem_60\",\"amount\":0.99,\"currency\":\"EUR\"}");
        assertTrue(logged("af_currency=EUR"));
        assertTrue(logged("af_revenue=0.99"));
        // The t call logs a custom event named by n, with v as its content.
        game("t", "{\"n\":\"game_boss\",\"v\":\"dragon\"}");
        assertTrue(logged("event game_boss {content=dragon}"));

        game("s", "Welcome back");
        assertEquals("Welcome back", toast());
        // With an empty title the alert uses the app's alert title, and tapping OK dismisses it.
        game("a", "{\"title\":\"\",\"content\":\"Maintenance\"}");
        assertEquals("Maintenance", alertMessage());
        assertTrue(host.screen().contains(app().getString(R.string.app_alert_title)));
        tap(app().getString(android.R.string.ok));
        assertNull(alertMessage());
        game("j", "https://lorlevex.example/news");
        assertEquals("android.intent.action.VIEW https://lorlevex.example/news", host.outside().get(0));
    }

    @Test
    public void gatewayTrackingSwitchesFilterAppAndGameEvents() {
        // With game.track at 0, game_boss is dropped while other game events and the SDK's own
        // events are still logged.
        settings.setProperty("game.track", "0");
        startAsGuest();
        game("t", "{\"n\":\"game_boss\",\"v\":\"dragon\"}");
        game("t", "{\"n\":\"other_event\",\"v\":\"x\"}");
        assertFalse(logged("game_boss"));
        assertTrue(logged("event other_event {content=x}"));
        assertTrue(logged("app_sdk_login_ok"));
    }

    @Test
    public void backTwiceWithinASecondExits() {
        startAsGuest();
        // The first back only shows the tip; the second exits, finishes the activity and leaves no
        // receiver registered.
        host.back();
        assertEquals(app().getString(R.string.app_click_back_again), toast());
        assertFalse(host.exited());
        host.back();
        assertTrue(host.exited());
        assertTrue(top().isFinishing());
        assertTrue(shadowOf(app()).getRegisteredReceivers().isEmpty());
    }

    /**
     * Turns the store off and launches without the game's l call, so the activity stays in its
     * waiting state.
     */
    private void startAsGuestWithoutGameLogin() {
        settings.setProperty("info.storeStatus", "2");
        host.launch();
    }
}

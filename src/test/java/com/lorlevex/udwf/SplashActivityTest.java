/*
 * Tests the splash screen: the phone-state permission prompt and its answers, fetching the game
 * server from the gateway and handing it to MainActivity, and the gateway's refusals and failures.
 */
package com.lorlevex.udwf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lorlevex.udwf.bean.GameServer;

import org.junit.Test;

import standin.AppHarness;

public class SplashActivityTest extends AppHarness {

    @Test
    public void grantedPermissionFetchesTheServerAndOpensTheGame() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        settings.setProperty("info.storeStatus", "2");
        host.launch();

        assertTrue(top() instanceof MainActivity);
        // The gateway's server info reaches MainActivity as the serializable serverInfo extra.
        GameServer gameServer = (GameServer) top().getIntent().getSerializableExtra("serverInfo");
        assertEquals("10001", gameServer.getGsId());
        assertEquals("standin-app-key", gameServer.getGsKey());
        assertTrue(logged("app_phone_permission_granted"));
        assertTrue(logged("app_connect_server_ok"));
    }

    @Test
    public void deniedPermissionAsksAgainThenGoesOnWithout() {
        // Showing the rationale makes the app treat the permission as denied and show its
        // explanation alert.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        host.launch();
        assertTrue(top() instanceof SplashActivity);
        assertEquals(app().getString(R.string.app_get_phone_permission), alertMessage());

        // Allow asks again and the same alert comes back; Not now goes on without the permission
        // and still connects.
        tap("Allow");
        assertEquals(app().getString(R.string.app_get_phone_permission), alertMessage());
        tap("Not now");
        assertTrue(logged("app_phone_permission_denied"));
        assertTrue(logged("app_connect_server_ok"));
    }

    @Test
    public void deniedPermissionDialogClosedWithBackGoesOnWithout() {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        host.launch();
        host.back();
        host.settle();
        assertTrue(logged("app_phone_permission_denied"));
        assertTrue(logged("app_connect_server_ok"));
    }

    @Test
    public void gatewayRefusalShowsItsMessageOrTheGenericTip() {
        settings.setProperty("game.err", "1");
        settings.setProperty("game.msg", "The server is full.");
        host.launch();
        assertTrue(top() instanceof SplashActivity);
        assertEquals("The server is full.", alertMessage());

        settings.setProperty("game.msg", "");
        // A second host launches the splash again so the now empty message is read, and with no
        // message the generic tip is shown.
        new standin.AndroidHost().launch();
        assertEquals(app().getString(R.string.app_error_tip), alertMessage());
    }

    @Test
    public void threeFailedTriesShowAnAlert() {
        settings.setProperty("down", "/gateway");
        host.launch();

        assertTrue(top() instanceof SplashActivity);
        // With the gateway down, the connection is tried three times before the alert, and the
        // alert includes the HTTP status.
        assertEquals(3, count("app_connect_server_start"));
        assertTrue(logged("app_connect_server_fail"));
        assertTrue(alertMessage().contains("HTTP 503"));
    }
}

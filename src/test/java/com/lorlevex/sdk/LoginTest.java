/*
 * Drives the login flows end to end through the shared harness: guest login with the store off,
 * token login after a restart, the guest button, device login with no callback, email sign-up and
 * login, email checks and the forgotten-password path. Each test starts from the fresh state the
 * harness sets up. It then checks the top activity, the current account, toasts and logged events.
 */
package com.lorlevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlevex.sdk.api.DeviceLoginTask;
import com.lorlevex.sdk.view.BwsMainActivity;
import com.lorlevex.udwf.MainActivity;

import org.junit.Test;

import standin.AppHarness;

public class LoginTest extends AppHarness {

    @Test
    public void withTheStoreOffANewDeviceLogsInAsGuest() {
        startAsGuest();
        assertTrue(top() instanceof MainActivity);
        assertEquals(0, current().getStatus());
        assertTrue(current().getLoginName().startsWith("Guest"));
    }

    @Test
    public void aSavedAccountLogsInWithItsTokenAfterARestart() {
        startAsGuest();
        String userId = current().getUserId();
        // With the store status set to 1 and the preferences kept, the test expects the game's
        // login answer to carry the saved account's userId rather than a new guest's.
        settings.setProperty("info.storeStatus", "1");
        restart(true);
        assertTrue(top() instanceof MainActivity);
        game("l", "{}");
        assertTrue(lastSent().startsWith("l {\"userId\":\"" + userId + "\""));
    }

    @Test
    public void guestButtonLogsInAndClosesTheScreen() {
        host.launch();
        assertTrue(top() instanceof BwsMainActivity);
        tap("Play as guest");
        assertTrue(top() instanceof MainActivity);
        assertEquals(0, current().getStatus());
    }

    @Test
    public void deviceLoginWithoutACallbackStillSavesTheAccount() {
        host.launch();
        // The callback is null here, and the test still expects the login to finish, save the
        // account and close the login screen.
        new DeviceLoginTask(top(), null).loginWithDevice();
        host.settle();
        assertTrue(top() instanceof MainActivity);
        assertEquals(0, current().getStatus());
    }

    @Test
    public void emailSignUpAndLoginWithTheirMistakes() {
        host.launch();
        logIn("Sign up", "signup@lorlevex.example", "secret1");
        assertTrue(top() instanceof MainActivity);
        String userId = current().getUserId();
        assertEquals("signup@lorlevex.example", current().getEmail());

        // Clearing the preferences brings back the login screen while the server still knows the
        // account, so a second sign-up with the same email is refused.
        restart(false);
        logIn("Sign up", "signup@lorlevex.example", "other");
        assertEquals("This email is already registered.", toast());
        // The password field still holds "other", so this login fails until the right password is
        // typed.
        tap("Log in");
        assertEquals("Wrong email or password.", toast());
        assertTrue(top() instanceof BwsMainActivity);
        type("Password", "secret1");
        tap("Log in");
        assertTrue(top() instanceof MainActivity);
        assertEquals(userId, current().getUserId());
    }

    @Test
    public void malformedEmailFailsBeforeAnyRequest() {
        host.launch();
        logIn("Log in", "not-an-email", "secret1");
        assertTrue(top() instanceof BwsMainActivity);
        assertEquals(app().getString(R.string.app_error_tip), toast());
        assertTrue(logged("app_sdk_login_fail"));
    }

    @Test
    public void forgottenPasswordSendsAndChecksACodeThenSetsANewPassword() {
        register("forgot@lorlevex.example", "old-secret");
        host.launch();
        type("Email", "forgot@lorlevex.example");
        tap("Forgot password");
        tap("Send code");
        assertEquals(app().getString(R.string.bws_txt_code_sent_ok), toast());
        String code = server.lastCode("forgot@lorlevex.example");

        // Picks a code that always differs from the one the server sent, so this verification must
        // fail and the reset screen must stay hidden.
        type("Code", "000000".equals(code) ? "111111" : "000000");
        tap("Verify code");
        assertFalse(host.screen().contains("Reset password"));
        type("Code", code);
        tap("Verify code");
        type("New password", "new-secret");
        // The tests expect a request to the path named in down to fail, so this reset logs a login
        // failure; clearing down lets the same tap succeed.
        settings.setProperty("down", "/user/resetpwd");
        tap("Reset password");
        assertTrue(logged("app_sdk_login_fail"));
        settings.setProperty("down", "");
        tap("Reset password");
        assertTrue(top() instanceof MainActivity);
        assertEquals("forgot@lorlevex.example", current().getEmail());

        // Logging in afresh with the new password after clearing the preferences shows that the
        // reset reached the server and not only the local account.
        restart(false);
        logIn("Log in", "forgot@lorlevex.example", "new-secret");
        assertTrue(top() instanceof MainActivity);
    }
}

/*
 * Drives the app end to end through AppHarness: it taps labeled views, types into fields and sends
 * game calls. It then checks the top activity, the screen text, outgoing intents, toasts and the
 * messages sent to the game. The tests cover the float ball menu, switching saved accounts,
 * binding an email to a guest and changing a password.
 */
package com.lorlevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlevex.sdk.view.BwsAccountListActivity;
import com.lorlevex.udwf.MainActivity;

import org.junit.Test;

import standin.AppHarness;

public class AccountCenterTest extends AppHarness {

    @Test
    public void floatBallShowsItsEntriesAndHidesWhilePaused() {
        host.launch();
        tap("Play as guest");
        tap("float ball");
        // The Account entry shows the saved account count, which is one after a single guest
        // login.
        assertTrue(host.screen().contains("Account (1)\n  Support\n  Website"));
        tap("Support");
        // Support and Website leave the app; each outgoing intent is recorded in order, so the
        // second is at index 1.
        assertEquals("android.intent.action.SENDTO mailto:support@lorlevex.example", host.outside().get(0));
        tap("float ball");
        tap("Website");
        assertEquals("android.intent.action.VIEW https://lorlevex.example", host.outside().get(1));

        host.pause();
        host.settle();
        // Pausing hides the float ball and resuming shows it again.
        assertFalse(host.screen().contains("(float ball)"));
        host.resume();
        host.settle();
        assertTrue(host.screen().contains("(float ball)"));
        tap("float ball");
        tap("Account (1)");
        assertTrue(top() instanceof BwsAccountListActivity);
        assertTrue(host.screen().contains(current().getLoginName()));
    }

    @Test
    public void switchesBetweenSavedAccountsAndTellsTheGame() {
        host.launch();
        tap("Play as guest");
        game("l", "{}");
        String guest = current().getLoginName();
        String guestId = current().getUserId();
        tap("float ball");
        tap("Account (1)");
        tap("Another account");
        logIn("Sign up", "second@lorlevex.example", "secret1");
        assertTrue(top() instanceof MainActivity);
        String secondId = current().getUserId();
        // After sign-up the game gets an s message whose JSON starts with the new user id.
        assertTrue(lastSent().startsWith("s {\"userId\":\"" + secondId + "\""));

        tap("float ball");
        tap("Account");
        tap("Switch account");
        tap(guest);
        assertTrue(top() instanceof MainActivity);
        assertEquals(guestId, current().getUserId());
        assertTrue(lastSent().startsWith("s {\"userId\":\"" + guestId + "\""));
        // Switching back reuses the saved guest instead of adding one, so two accounts remain.
        assertEquals(2, com.lorlevex.sdk.core.AccountManager.getInstance().getAccounts().size());
    }

    @Test
    public void bindsAnEmailToAGuestButNotATakenOne() {
        register("taken@lorlevex.example", "secret1");
        host.launch();
        tap("Play as guest");
        tap("float ball");
        tap("Account (1)");
        logIn("Bind email", "taken@lorlevex.example", "secret2");
        // An email that is already registered is refused with a toast, and the account center
        // stays open.
        assertEquals("This email is already bound to another account.", toast());
        assertTrue(top() instanceof BwsAccountListActivity);

        type("Email", "bound@lorlevex.example");
        tap("Bind email");
        assertTrue(top() instanceof MainActivity);
        assertEquals("bound@lorlevex.example", current().getEmail());
        // A successful bind returns to the game and sets bind status 3.
        assertEquals(3, current().getBindStatus());
    }

    @Test
    public void changesThePasswordWhenTheOldOneMatches() {
        host.launch();
        logIn("Sign up", "change@lorlevex.example", "secret1");
        tap("float ball");
        tap("Account");
        type("Old password", "wrong");
        type("New password", "secret2");
        tap("Change password");
        assertEquals("The old password is wrong.", toast());
        assertTrue(top() instanceof BwsAccountListActivity);

        type("Old password", "secret1");
        tap("Change password");
        assertTrue(top() instanceof MainActivity);
        // After a restart, logging in with the new password reaches the game, which shows the
        // change took effect.
        restart(false);
        logIn("Log in", "change@lorlevex.example", "secret2");
        assertTrue(top() instanceof MainActivity);
    }
}

/*
 * Exercises payment from the game's pay call through the store helper, the order server and the
 * channel-list screens. Most tests log in as a guest and report a role before paying, and one
 * shows that paying without a successful login gives no callback at all. The shared Recorder keeps
 * each callback as a method:value string. IabHelper.approveNextPurchase decides whether the next
 * store purchase is paid. pendingPurchases asks the store for unconsumed in-app purchases, which
 * shows whether confirmed purchases were consumed.
 */
package com.lorlevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorlevex.sdk.data.BwsOrder;
import com.lorlevex.sdk.iab.IabHelper;
import com.lorlevex.sdk.view.BwsPlistActivity;
import com.lorlevex.sdk.view.BwsSiteActivity;
import com.lorlevex.udwf.MainActivity;

import org.junit.Test;

import standin.AppHarness;

public class PayTest extends AppHarness {

    /**
     * Role report for the game's r call; MainActivityTest shows that type 2 logs af_login and type
     * 3 logs af_level_achieved.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"zoneId\":\"z1\",\"zoneName\":\"Z\",\"roleLevel\":\"1\",\"roleVipLevel\":\"0\",\"type\":2}";
    /**
     * Pay request for the game's p call, naming the same role, zone and order id that pay() builds
     * into BwsOrder.
     */
    private static final String PAY = "{\"roleId\":\"r1\",\"zoneId\":\"z1\",\"orderId\":\"cp1\",\"goodsId\":\"gem_60\",\"amount\":0.99,\"extParams\":\"x\"}";

    /**
     * Shared by every pay call in a test, so last() gives the answer to the latest call.
     */
    private final Recorder recorder = new Recorder();

    private void pay() {
        pay("gem_60");
    }

    private void pay(String goodsId) {
        // The goods id fills two argument positions of the order; settle lets the store and server
        // answers arrive before the caller asserts.
        LorleVex.getInstance().pay(top(), new BwsOrder("r1", "z1", "cp1", goodsId, goodsId, 0.99f, "x"), recorder);
        host.settle();
    }

    @Test
    public void payNeedsInitAndLogin() {
        // With quickreg failing, launch ends in the error tip and no login, so the later pay call
        // must not answer at all.
        settings.setProperty("info.storeStatus", "2");
        settings.setProperty("down", "/user/quickreg");
        host.launch();
        assertEquals(app().getString(com.lorlevex.udwf.R.string.app_error_tip), toast());
        pay();
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void storeChannelRegistersTheOrderAndTheStoreAnswersUnpaid() {
        startAsGuest();
        game("r", ROLE);
        pay();
        assertEquals("payFail:The purchase was not paid", recorder.last());

        // An unknown goods id fails with its own message, both to the callback and as a toast.
        pay("gem_unknown");
        assertEquals("payFail:Unknown goods: gem_unknown", recorder.last());
        assertEquals("Unknown goods: gem_unknown", toast());
    }

    @Test
    public void paidPurchaseIsConfirmedConsumedAndReportedToTheGame() {
        startAsGuest();
        game("r", ROLE);
        IabHelper.approveNextPurchase();
        game("p", PAY);
        // Once the purchase is confirmed, the game receives an empty p answer and no purchase is
        // left unconsumed.
        assertEquals("p ", lastSent());
        assertEquals(0, pendingPurchases());
    }

    @Test
    public void pendingPurchasesAreVerifiedOnTheBroadcastAndAtSetup() {
        startAsGuest();
        game("r", ROLE);
        // Failing the confirm path leaves the paid purchase unconsumed, so the store reports
        // exactly one pending purchase.
        settings.setProperty("down", "/order/confirmorder");
        IabHelper.approveNextPurchase();
        pay();
        assertEquals("payNetWorkError:", recorder.last());
        assertEquals(1, pendingPurchases());

        settings.setProperty("down", "");
        // The purchases-updated broadcast retries the confirmation; with the path up again it
        // succeeds, answers payOk and consumes the purchase.
        app().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        host.settle();
        assertEquals("payOk:", recorder.last());
        assertEquals(0, pendingPurchases());

        settings.setProperty("down", "/order/confirmorder");
        IabHelper.approveNextPurchase();
        pay();
        settings.setProperty("down", "");
        // The third purchase is left pending, and the restart with kept preferences must confirm
        // it during store setup.
        restart(true);
        assertEquals(0, pendingPurchases());
    }

    @Test
    public void channelListOpensTheRechargePageOrThePartnerPage() {
        // With third-party payment on and three channels listed, pay shows the channel list
        // instead of going straight to the store.
        settings.setProperty("info.tpOpen", "1");
        settings.setProperty("info.payChannelList", "200001,200003,200706");
        startAsGuest();
        game("r", ROLE);
        pay();
        assertTrue(top() instanceof BwsPlistActivity);
        assertTrue(host.screen().contains("Google Play\n  Top up online\n  Partner payment"));

        tap("Top up online");
        assertTrue(top() instanceof BwsSiteActivity);
        // Robolectric's WebView shadow records the last URL loaded, here the recharge page with
        // the order's fields in its query.
        String url = shadowOf((WebView) top().findViewById(R.id.webview_center)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.baseUrl() + "/order/reqthirdpayment?"));
        assertTrue(url.contains("payChannel=200003") && url.contains("gameOrderNo=cp1") && url.contains("productId=gem_60"));
        assertTrue(host.screen().contains("gameOrderNo"));
        tap("Close");
        assertEquals("payClose:", recorder.last());
        assertTrue(top() instanceof MainActivity);

        recorder.calls.clear();
        pay();
        tap("Top up online");
        // Leaving the recharge page with back is answered as payClose, just as the Close button
        // is.
        host.back();
        assertEquals("payClose:", recorder.last());

        pay();
        tap("Partner payment");
        // The partner row opens outside the app as a VIEW intent on the same order URL, this time
        // with channel 200706.
        assertTrue(host.outside().get(0).startsWith("android.intent.action.VIEW " + server.baseUrl() + "/order/reqthirdpayment?"));
        assertTrue(host.outside().get(0).contains("payChannel=200706"));
    }

    @Test
    public void afterTheHostIsDestroyedANewActivityInitsLogsInAndPaysAgain() {
        startAsGuest();
        // Destroying the SDK and launching again checks that init and login run anew for the new
        // activity.
        LorleVex.getInstance().onDestroy();
        host.launch();
        game("l", "{}");
        game("r", ROLE);
        pay();
        assertEquals("payFail:The purchase was not paid", recorder.last());
    }

    @Test
    public void channelListChoosesTheStoreOrClosesWithoutAChoice() {
        settings.setProperty("info.tpOpen", "1");
        settings.setProperty("info.payChannelList", "200001,200003");
        startAsGuest();
        game("r", ROLE);
        pay();
        tap("Google Play");
        assertEquals("payFail:The purchase was not paid", recorder.last());

        pay();
        tap("Close");
        assertEquals("payClose:", recorder.last());
        assertTrue(top() instanceof MainActivity);
    }

    /**
     * Counts unconsumed in-app purchases from an inventory query; the count stays -1 if the query
     * never answers before settle returns, and an IabAsyncException becomes a test failure.
     */
    private int pendingPurchases() {
        final int[] count = {-1};
        try {
            new IabHelper(app(), "").queryInventoryAsync((result, inventory) -> count[0] = inventory.getPurchases("inapp").size());
        } catch (IabHelper.IabAsyncException e) {
            throw new AssertionError(e);
        }
        host.settle();
        return count[0];
    }
}

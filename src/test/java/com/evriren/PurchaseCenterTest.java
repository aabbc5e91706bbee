/*
 * Drives the AMTRoot purchase calls against the billing client and checks the callbacks that
 * ShadowAMTRoot records after TestApp.idle. StoreStandIn sets the catalogue, the purchases already
 * owned and the outcome of the next purchase flow. setUp starts the app and adds the in-app
 * product gems at $1 and the subscription vip at $5, and tests add purchases or a flow outcome
 * before calling AMTRoot. finish flattens the last onPurchaseFinish into ids, states, types,
 * callback and code, so each result is a single string comparison, while receipts and additional
 * data are read and base64-decoded on their own.
 */
package com.evriren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StoreStandIn;
import com.evriren.billing.PurchaseCenter_impl_base;
import com.evriren.billing.PurchaseCenter_impl_google;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCenterTest
{
    /**
     * States travel as the ordinals of PurchaseCenter_impl_base.PurchaseState in an int array.
     */
    private static final int PURCHASED = PurchaseCenter_impl_base.PurchaseState.PURCHASED.ordinal();
    private static final int CANCELED = PurchaseCenter_impl_base.PurchaseState.CANCELED.ordinal();
    private static final int RESTORED = PurchaseCenter_impl_base.PurchaseState.RESTORED.ordinal();

    private AMTActivity activity;

    @Before
    public void setUp()
    {
        activity = TestApp.start();
        StoreStandIn.addInApp("gems", "Gems", "$1");
        StoreStandIn.addSubscription("vip", "VIP", "$5");
    }

    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    /** The last onPurchaseFinish as "ids states types callback code". */
    private static String finish()
    {
        return finish(ShadowAMTRoot.last("onPurchaseFinish"));
    }

    private static String finish(ShadowAMTRoot.Call c)
    {
        // Args 0 to 2 are parallel arrays of ids, states and types, arg 5 is the callback value
        // and arg 6 the code; receipts (arg 3) and additional data (arg 4) are left out here.
        return Arrays.toString((String[]) c.arg(0)) + " " + Arrays.toString((int[]) c.arg(1)) + " "
                + Arrays.toString((String[]) c.arg(2)) + " " + c.arg(5) + " " + c.arg(6);
    }

    private static String receipt(int i)
    {
        // The receipt is read as text; when present, it holds base64 parts joined by "|".
        return new String(((byte[][]) ShadowAMTRoot.last("onPurchaseFinish").arg(3))[i]);
    }

    private static String decode(String base64)
    {
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }

    @Test
    public void productInfoGivesIdsPricesTitlesAndOwnedSubscriptions()
    {
        StoreStandIn.addPurchase("vip", ProductType.SUBS, Purchase.PurchaseState.PURCHASED);
        // "unknown" is not in the store and gets no row; the owned vip shows true in the fourth
        // array.
        AMTRoot.purchaseRequestProductInfo(new String[]{"gems", "unknown"}, new String[]{"vip"}, 7);
        TestApp.idle();
        ShadowAMTRoot.Call info = ShadowAMTRoot.last("onPurchaseRequestProductInfoFinish");
        assertEquals("onPurchaseRequestProductInfoFinish([gems, vip], [$1, $5], [Gems, VIP], [false, true], 7)", info.toString());
        assertTrue(info.thread, info.thread.startsWith("GLThread"));
        assertTrue(AMTRoot.purchaseIsSubscriptionSupported());
        assertTrue(AMTRoot.purchaseIsSubscriptionUpdateSupported());
    }

    @Test
    public void purchaseIsCancelledUnlessTheStoreSaysPaid()
    {
        AMTRoot.purchaseStart("gems", "inapp", 5);
        TestApp.idle();
        // Before any flow outcome is set, a start ends CANCELED with Google_Cancelled_ByUser, no
        // type and an empty receipt.
        assertEquals("[gems] [" + CANCELED + "] [] 5 " + PurchaseCenter_impl_google.Google_Cancelled_ByUser, finish());
        assertEquals("", receipt(0));

        StoreStandIn.setFlowOutcome(BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        AMTRoot.purchaseStart("gems", "inapp", 6);
        TestApp.idle();
        assertEquals("[gems] [" + PURCHASED + "] [] 6 0", finish());
        // A paid receipt is the base64 signature and the base64 purchase JSON; the third part of
        // the additional data is JSON with the product type.
        String[] parts = receipt(0).split("\\|");
        assertEquals("stand-in-signature", decode(parts[0]));
        assertTrue(decode(parts[1]).contains("\"productId\":\"gems\""));
        String[] additional = ((String[]) ShadowAMTRoot.last("onPurchaseFinish").arg(4))[0].split("\\|");
        assertTrue(decode(additional[2]).contains("\"type\":\"inapp\""));
    }

    @Test
    public void aNewStartIsUnpaidWhateverTheLastSet()
    {
        StoreStandIn.addPurchase("gems", ProductType.INAPP, Purchase.PurchaseState.PURCHASED);
        StoreStandIn.setFlowOutcome(BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        TestApp.stop();
        TestApp.start();
        // After the restart, the expected results show nothing of the earlier setup: product info
        // is empty, the start fails with Google_Error_InvalidState and reports type inapp, and
        // restore returns nothing with code 0.
        AMTRoot.purchaseRequestProductInfo(new String[]{"gems"}, new String[]{"vip"}, 1);
        AMTRoot.purchaseStart("gems", "inapp", 2);
        TestApp.idle();
        assertEquals("onPurchaseRequestProductInfoFinish([], [], [], [], 1)", ShadowAMTRoot.last("onPurchaseRequestProductInfoFinish").toString());
        assertEquals("[gems] [" + CANCELED + "] [inapp] 2 " + PurchaseCenter_impl_google.Google_Error_InvalidState, finish());
        AMTRoot.purchaseRestore(3);
        TestApp.idle();
        assertEquals("[] [] [] 3 0", finish());
    }

    @Test
    public void subscribeBuysTheSubscription()
    {
        StoreStandIn.setFlowOutcome(BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        // The two middle arguments, a plan name and an empty string, do not change the outcome,
        // which is vip PURCHASED with code 0.
        AMTRoot.purchaseSubscribe("vip", "monthly", "", 8);
        TestApp.idle();
        assertEquals("[vip] [" + PURCHASED + "] [] 8 0", finish());
    }

    @Test
    public void consumeConsumesInAppAndAcknowledgesSubscription()
    {
        StoreStandIn.addPurchase("gems", ProductType.INAPP, Purchase.PurchaseState.PURCHASED);
        StoreStandIn.addPurchase("vip", ProductType.SUBS, Purchase.PurchaseState.PURCHASED);
        // Product info for vip is requested and idled first, then both consumes are queued before
        // one idle.
        AMTRoot.purchaseRequestProductInfo(new String[0], new String[]{"vip"}, 1);
        TestApp.idle();
        AMTRoot.purchaseConsume("gems", "r1", 9);
        AMTRoot.purchaseConsume("vip", "r2", 10);
        TestApp.idle();
        assertEquals("[onPurchaseConsumed(gems, true, r1, 9, 0), onPurchaseConsumed(vip, true, r2, 10, 0)]",
                ShadowAMTRoot.calls("onPurchaseConsumed").toString());

        // The consumed item is gone; the acknowledged subscription counts as consumed again.
        AMTRoot.purchaseConsume("gems", "r1", 11);
        AMTRoot.purchaseConsume("vip", "r2", 12);
        TestApp.idle();
        assertEquals("[onPurchaseConsumed(gems, false, r1, 11, 0), onPurchaseConsumed(vip, true, r2, 12, 0)]",
                ShadowAMTRoot.calls("onPurchaseConsumed").subList(2, 4).toString());
    }

    @Test
    public void restoreGivesOwnedPurchasesButNotPendingOnes()
    {
        StoreStandIn.addPurchase("gems", ProductType.INAPP, Purchase.PurchaseState.PURCHASED);
        StoreStandIn.addPurchase("coins", ProductType.INAPP, Purchase.PurchaseState.PENDING);
        StoreStandIn.addPurchase("vip", ProductType.SUBS, Purchase.PurchaseState.PURCHASED);
        AMTRoot.purchaseRestore(13);
        TestApp.idle();
        // The pending coins purchase is left out; both rows are RESTORED with empty types, and
        // receipt 1 belongs to vip.
        assertEquals("[gems, vip] [" + RESTORED + ", " + RESTORED + "] [, ] 13 0", finish());
        assertTrue(decode(receipt(1).split("\\|")[1]).contains("\"productId\":\"vip\""));
    }

    @Test
    public void collectForgottenGivesPurchasesFoundByProductInfoOnce()
    {
        StoreStandIn.addPurchase("gems", ProductType.INAPP, Purchase.PurchaseState.PURCHASED);
        AMTRoot.purchaseRequestProductInfo(new String[]{"gems"}, new String[0], 1);
        TestApp.idle();
        AMTRoot.purchaseCollectForgotten(14);
        TestApp.idle();
        // The owned gems found by product info comes out once as PURCHASED; the second collect
        // returns empty lists.
        assertEquals("[gems] [" + PURCHASED + "] [] 14 0", finish());
        AMTRoot.purchaseCollectForgotten(15);
        TestApp.idle();
        assertEquals("[] [] [] 15 0", finish());
    }

    @Test
    public void subscriptionSettingsOpenTheStorePage()
    {
        // The call is expected to return false while still starting an ACTION_VIEW to the
        // subscriptions page for this package.
        assertFalse(AMTRoot.purchaseOpenSubscriptionSettings());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName(),
                intent.getDataString());
    }

    @Test
    public void testModeIsRefusedByTheStore()
    {
        // Asking for test mode is expected to return false.
        assertFalse(AMTRoot.purchaseSetTestMode(true));
    }

    @Test
    public void changeApiSwitchesBackendsButNotToAnUnknownApiOrFromABusyOne()
    {
        // -1 and NUM's ordinal are both refused.
        assertFalse(AMTRoot.purchaseChangeAPI(-1));
        assertFalse(AMTRoot.purchaseChangeAPI(PurchaseCenter_impl_base.API.NUM.ordinal()));

        assertTrue(AMTRoot.purchaseChangeAPI(PurchaseCenter_impl_base.API.YOOKASSA.ordinal()));
        AMTRoot.purchaseRequestProductInfo(new String[]{"gems"}, new String[0], 2);
        // Under YOOKASSA, product info goes out as a makeGSRequest to its own path, and switching
        // to XSOLLA is refused before idling lets that request end.
        assertEquals("/proto_gs_api/yookassa/available_items", ShadowAMTRoot.last("makeGSRequest").arg(0));
        assertFalse(AMTRoot.purchaseChangeAPI(PurchaseCenter_impl_base.API.XSOLLA.ordinal()));
        TestApp.idle();

        assertTrue(AMTRoot.purchaseChangeAPI(PurchaseCenter_impl_base.API.XSOLLA.ordinal()));
        AMTRoot.purchaseRequestProductInfo(new String[]{"gems"}, new String[0], 3);
        assertEquals("/proto_gs_api/xsolla/available_items", ShadowAMTRoot.last("makeGSRequest").arg(0));
        TestApp.idle();

        // A new store connection serves the requests after the switch back.
        assertTrue(AMTRoot.purchaseChangeAPI(PurchaseCenter_impl_base.API.DEFAULT.ordinal()));
        TestApp.idle();
        AMTRoot.purchaseRequestProductInfo(new String[]{"gems"}, new String[0], 4);
        TestApp.idle();
        // The YOOKASSA and XSOLLA requests end with empty lists, and after the switch back to
        // DEFAULT, request 4 gets the gems row.
        assertEquals("[onPurchaseRequestProductInfoFinish([], [], [], [], 2), onPurchaseRequestProductInfoFinish([], [], [], [], 3), "
                + "onPurchaseRequestProductInfoFinish([gems], [$1], [Gems], [false], 4)]",
                ShadowAMTRoot.calls("onPurchaseRequestProductInfoFinish").toString());
    }

    @Test
    public void busySessionRefusesTheNextRequest()
    {
        AMTRoot.purchaseStart("gems", "inapp", 5);
        AMTRoot.purchaseRestore(6);
        AMTRoot.purchaseRequestProductInfo(new String[]{"gems"}, new String[0], 7);
        TestApp.idle();
        // With the start still open, restore answers at once with Google_Error_InvalidState and
        // product info with empty lists; the first onPurchaseFinish is the restore's, and the last
        // is the start's cancel.
        assertEquals("[] [] [] 6 " + PurchaseCenter_impl_google.Google_Error_InvalidState,
                finish(ShadowAMTRoot.calls("onPurchaseFinish").get(0)));
        assertEquals("onPurchaseRequestProductInfoFinish([], [], [], [], 7)",
                ShadowAMTRoot.last("onPurchaseRequestProductInfoFinish").toString());
        assertEquals("[gems] [" + CANCELED + "] [] 5 " + PurchaseCenter_impl_google.Google_Cancelled_ByUser, finish());
    }

    @Test
    public void invalidCallbackAddressIsReported()
    {
        AMTRoot.purchaseStart("gems", "inapp", 0);
        AMTRoot.purchaseConsume("gems", "r", 0);
        TestApp.idle();
        // A callback value of 0 makes both the start and the consume report
        // Google_Error_InvalidParam.
        assertEquals("[gems] [" + CANCELED + "] [inapp] 0 " + PurchaseCenter_impl_google.Google_Error_InvalidParam, finish());
        assertEquals("onPurchaseConsumed(gems, false, r, 0, " + PurchaseCenter_impl_google.Google_Error_InvalidParam + ")",
                ShadowAMTRoot.last("onPurchaseConsumed").toString());
    }

    @Test
    public void pendingPurchaseIsCancelledAndItsLaterErrorStaysPending()
    {
        StoreStandIn.setFlowOutcome(BillingResponseCode.OK, Purchase.PurchaseState.PENDING);
        AMTRoot.purchaseStart("gems", "inapp", 5);
        TestApp.idle();
        // A pending flow ends as CANCELED with Google_PurchasePending, and a later ERROR flow with
        // no purchase state still reports Google_PurchasePending.
        assertEquals("[gems] [" + CANCELED + "] [] 5 " + PurchaseCenter_impl_google.Google_PurchasePending, finish());

        StoreStandIn.setFlowOutcome(BillingResponseCode.ERROR, Purchase.PurchaseState.UNSPECIFIED_STATE);
        AMTRoot.purchaseStart("gems", "inapp", 6);
        TestApp.idle();
        assertEquals("[gems] [" + CANCELED + "] [] 6 " + PurchaseCenter_impl_google.Google_PurchasePending, finish());
    }

    @Test
    public void alreadyOwnedGivesEveryOwnedPurchase()
    {
        StoreStandIn.addPurchase("gems", ProductType.INAPP, Purchase.PurchaseState.PURCHASED);
        StoreStandIn.setFlowOutcome(BillingResponseCode.ITEM_ALREADY_OWNED, Purchase.PurchaseState.UNSPECIFIED_STATE);
        AMTRoot.purchaseStart("gems", "inapp", 5);
        TestApp.idle();
        // ITEM_ALREADY_OWNED gives the owned gems as PURCHASED with code 0.
        assertEquals("[gems] [" + PURCHASED + "] [] 5 0", finish());
    }

    @Test
    public void consumingAnUnknownProductFails()
    {
        AMTRoot.purchaseConsume("unknown", "r", 9);
        TestApp.idle();
        // An unknown product gives false with code 0, not an error code.
        assertEquals("onPurchaseConsumed(unknown, false, r, 9, 0)", ShadowAMTRoot.last("onPurchaseConsumed").toString());
    }

    @Test
    public void subscriptionWithoutOffersHasNoRowAndCannotBeBought()
    {
        StoreStandIn.addSubscription("nooffer", "No offer", (String[]) null);
        StoreStandIn.addSubscription("noprice", "No price");
        // nooffer, with null offers, and noprice, given no price, both lack a row; only vip is
        // listed.
        AMTRoot.purchaseRequestProductInfo(new String[0], new String[]{"nooffer", "noprice", "vip"}, 3);
        TestApp.idle();
        assertEquals("onPurchaseRequestProductInfoFinish([vip], [$5], [VIP], [false], 3)",
                ShadowAMTRoot.last("onPurchaseRequestProductInfoFinish").toString());

        AMTRoot.purchaseSubscribe("nooffer", "monthly", "", 4);
        TestApp.idle();
        // Subscribing to a plan without offers is cancelled with Google_Error_Unknown.
        assertEquals("[nooffer] [" + CANCELED + "] [] 4 " + PurchaseCenter_impl_google.Google_Error_Unknown, finish());
    }
}

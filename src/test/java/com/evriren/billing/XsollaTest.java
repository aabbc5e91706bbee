/*
 * These tests cover the Xsolla purchase path. setUp switches the purchase API to XSOLLA and gives
 * ShadowAMTRoot canned game-server answers for available_items and get_token. A purchase starts
 * through AMTRoot.purchaseStart; Screens.answerNext then runs the PayStation screen the app
 * started for a result and hands that result back. assertFinish checks the single row that
 * onPurchaseFinish reports, where state 0 is the completed case and 1 every refused or cancelled
 * one.
 */
package com.evriren.billing;

import static org.junit.Assert.*;

import android.content.Intent;
import android.util.Base64;

import com.evriren.AMTRoot;
import com.evriren.ShadowAMTRoot;
import com.evriren.TestApp;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.ui.PayStationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XsollaTest
{
    /**
     * The path prefix joined to each endpoint name, for both the canned answers and the request
     * checks.
     */
    private static final String API = "/proto_gs_api/xsolla/";

    @Before
    public void setUp()
    {
        TestApp.start();
        assertTrue(AMTRoot.purchaseChangeAPI(PurchaseCenter_impl_base.API.XSOLLA.ordinal()));
        // Arguments are path, success, body, status and error; the network-failure case below
        // passes false, 500 and an error text.
        ShadowAMTRoot.setGSAnswer(API + "available_items", true, "{\"gems\":{\"title\":\"Gems\",\"price\":\"1.99 USD\"}}", 200, "");
        ShadowAMTRoot.setGSAnswer(API + "get_token", true, "{\"token\":\"T1\",\"is_sandbox\":true}", 200, "");
    }

    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    private static void start(String productId, long callback)
    {
        // Every purchase here is "consumable", which assertFinish expects back in its row; the
        // idle lets the server request and its answer run.
        AMTRoot.purchaseStart(productId, "consumable", callback);
        TestApp.idle();
    }

    /** Asserts the engine's last purchase finish: one row for that product with that state, receipt and code. */
    private static void assertFinish(String productId, long callback, int state, String receipt, int code)
    {
        // Finish arguments by position: 0 ids, 1 states, 2 types, 3 receipts as bytes holding
        // Base64 text, 5 the callback and 6 the result code.
        ShadowAMTRoot.Call finish = ShadowAMTRoot.last("onPurchaseFinish");
        assertEquals(callback, finish.arg(5));
        assertArrayEquals(new String[] {productId}, (String[]) finish.arg(0));
        assertArrayEquals(new int[] {state}, (int[]) finish.arg(1));
        assertArrayEquals(new String[] {"consumable"}, (String[]) finish.arg(2));
        assertEquals(Base64.encodeToString(receipt.getBytes(), Base64.DEFAULT), new String(((byte[][]) finish.arg(3))[0]));
        assertEquals(code, finish.arg(6));
    }

    @Test
    public void productInfoComesFromAvailableItems()
    {
        AMTRoot.purchaseRequestProductInfo(new String[] {"gems"}, new String[] {""}, 7);
        TestApp.idle();
        // Request parameters are pipe-joined, here the endpoint name and then the product id.
        assertEquals("available_items|gems", ShadowAMTRoot.last("makeGSRequest").arg(1));
        ShadowAMTRoot.Call info = ShadowAMTRoot.last("onPurchaseRequestProductInfoFinish");
        assertArrayEquals(new String[] {"gems"}, (String[]) info.arg(0));
        assertArrayEquals(new String[] {"1.99 USD"}, (String[]) info.arg(1));
        assertArrayEquals(new String[] {"Gems"}, (String[]) info.arg(2));
        // The callback 7 comes back as a long.
        assertEquals(7L, info.arg(4));
    }

    @Test
    public void purchaseGetsTokenAndCompletesInPayStation() throws Exception
    {
        // The PayStation result is set before starting, because the screen answers as soon as
        // answerNext runs it.
        PayStationActivity.setResultStatus(XPayments.Status.COMPLETED, "inv1");
        start("gems", 9);
        ShadowAMTRoot.Call token = ShadowAMTRoot.last("makeGSRequest");
        assertEquals(API + "get_token", token.arg(0));
        // Parameters are pipe-joined key|value pairs with language ru and a back URL built on the
        // package name.
        assertEquals("product_id|gems|language|ru|back_to_game_button_url|app://xpayment.com.evriren", token.arg(1));
        // The token request goes through the queue that createGSQueue made.
        assertEquals(ShadowAMTRoot.last("createGSQueue").arg(5), token.arg(2));

        Intent payStation = Screens.answerNext();
        // The token and the sandbox flag from the get_token answer reach PayStation as extras.
        assertEquals("T1", payStation.getStringExtra(PayStationActivity.EXTRA_TOKEN));
        assertTrue(payStation.getBooleanExtra(PayStationActivity.EXTRA_SANDBOX, false));
        // State 0, with the receipt being a JSON object holding the invoice id from the PayStation
        // result.
        assertFinish("gems", 9, 0, "{\"invoice\":\"inv1\"}", 0);
    }

    @Test
    public void cancelledAndUnknownResultsFinishCanceled() throws Exception
    {
        // No result was set after start reset PayStation, so the screen's answer counts as
        // cancelled by the user.
        start("gems", 1);
        Screens.answerNext();
        assertFinish("gems", 1, 1, "", PurchaseCenter_impl_xsolla.Xsolla_Cancelled_ByUser);

        PayStationActivity.setResultStatus(XPayments.Status.UNKNOWN, null);
        start("gems", 2);
        Screens.answerNext();
        assertFinish("gems", 2, 1, "", PurchaseCenter_impl_xsolla.Xsolla_Error_Unknown);
    }

    @Test
    public void unknownProductTokenlessAnswerAndFailedServerAreRefused()
    {
        start("nope", 1);
        // An unknown product makes exactly one server request and finishes with InvalidParam.
        assertEquals(1, ShadowAMTRoot.calls("makeGSRequest").size());
        assertFinish("nope", 1, 1, "", PurchaseCenter_impl_xsolla.Xsolla_Error_InvalidParam);

        // An answer with no token field is refused as an API error.
        ShadowAMTRoot.setGSAnswer(API + "get_token", true, "{\"is_sandbox\":false}", 200, "");
        start("gems", 2);
        assertFinish("gems", 2, 1, "", PurchaseCenter_impl_xsolla.Xsolla_Error_InitiatePayment_API);

        // A failed request with status 500 is reported as a network error.
        ShadowAMTRoot.setGSAnswer(API + "get_token", false, "", 500, "error");
        start("gems", 3);
        assertFinish("gems", 3, 1, "", PurchaseCenter_impl_xsolla.Xsolla_Error_InitiatePayment_NetworkError);
    }

    @Test
    public void busySessionRefusesNewOnes() throws Exception
    {
        start("gems", 1);
        start("gems", 2);
        // While the first purchase waits on PayStation, a second is refused with InvalidState, and
        // switching the API is refused as well.
        assertFinish("gems", 2, 1, "", PurchaseCenter_impl_xsolla.Xsolla_Error_InvalidState);
        assertFalse(AMTRoot.purchaseChangeAPI(PurchaseCenter_impl_base.API.YOOKASSA.ordinal()));

        // Answering the pending screen still finishes the first purchase, here as cancelled by the
        // user.
        Screens.answerNext();
        assertFinish("gems", 1, 1, "", PurchaseCenter_impl_xsolla.Xsolla_Cancelled_ByUser);
    }
}

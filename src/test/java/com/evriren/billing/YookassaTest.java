/*
 * Runs the yookassa purchase path through the AMTRoot entry points under Robolectric. Each
 * game-server endpoint gets a canned reply through ShadowAMTRoot, and the SDK screens are answered
 * through CheckoutActivity and Screens. Each test sets its replies first, starts a product-info
 * request or a purchase, runs queued work with TestApp.idle, and then checks the last engine
 * callback that ShadowAMTRoot recorded. A bank card purchase confirms in a WebView on the
 * activity's main layout and an SBP one in an SDK screen; both then poll payment_status for their
 * transaction.
 */
package com.evriren.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.evriren.ShadowAMTRoot;
import com.evriren.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.evtatia.sdk.kassa.payments.ui.CheckoutActivity;

@RunWith(RobolectricTestRunner.class)
public class YookassaTest
{
    /**
     * Every endpoint path the tests answer or check is this prefix plus a name, e.g. API +
     * "payment_status".
     */
    private static final String API = "/proto_gs_api/yookassa/";
    /**
     * The confirmation WebView's client must intercept a load of this address with any query
     * string, which closes the view and starts the status poll.
     */
    private static final String RETURN_URL = "https://www2.game.yookassa.3ds.return";

    @Before
    public void setUp()
    {
        TestApp.start();
        // Must return true here; busySessionRefusesNewOnes shows the same call returning false
        // while a purchase is still open.
        assertTrue(AMTRoot.purchaseChangeAPI(PurchaseCenter_impl_base.API.YOOKASSA.ordinal()));
        // productInfoComesFromAvailableItems asks for gems and free but gets back only gems, so
        // this zero-priced entry is dropped.
        ShadowAMTRoot.setGSAnswer(API + "available_items", true,
                "{\"gems\":{\"title\":\"Gems\",\"price\":149},\"free\":{\"title\":\"Free\",\"price\":0}}", 200, "");
    }

    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    private static String b64(String s)
    {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    private static void pending(String url, String transactionId)
    {
        // The transaction id given here comes back in the payment_status request as
        // "transaction_id|tx1" and, Base64-encoded, as the finished receipt.
        ShadowAMTRoot.setGSAnswer(API + "initiate_payment", true, "{\"status\":\"pending\",\"confirmation_url_base64\":\""
                + b64(url) + "\",\"transaction_id\":\"" + transactionId + "\"}", 200, "");
    }

    private static void status(String json)
    {
        // Replaces the payment_status reply; the SBP test swaps it mid-flow from exist:false to
        // exist:true so that the next poll succeeds.
        ShadowAMTRoot.setGSAnswer(API + "payment_status", true, json, 200, "");
    }

    /** Starts a purchase of gems and answers the tokenize screen with a token (or unpaid, when method is null). */
    private static void buy(long callback, PaymentMethodType method) throws Exception
    {
        // Must be set before purchaseStart so the tokenize screen answered below returns token
        // "tok", which initiate_payment then carries as "token|tok".
        if (method != null)
            CheckoutActivity.setTokenizationResult("tok", method);
        AMTRoot.purchaseStart("gems", "consumable", callback);
        TestApp.idle();
        Screens.answerNext();
    }

    /** Asserts the engine's last purchase finish: one row for gems with that state, receipt and code. */
    private static void assertFinish(long callback, int state, String receipt, int code)
    {
        // Slots read: 0 product ids, 1 states (0 on success, 1 on any failure), 2 product types, 3
        // receipts as byte arrays, 5 the engine callback, 6 the error code; slot 4 is not checked.
        ShadowAMTRoot.Call finish = ShadowAMTRoot.last("onPurchaseFinish");
        assertEquals(callback, finish.arg(5));
        assertArrayEquals(new String[] {"gems"}, (String[]) finish.arg(0));
        assertArrayEquals(new int[] {state}, (int[]) finish.arg(1));
        assertArrayEquals(new String[] {"consumable"}, (String[]) finish.arg(2));
        assertEquals(receipt, new String(((byte[][]) finish.arg(3))[0]));
        assertEquals(code, finish.arg(6));
    }

    private static WebView confirmationView()
    {
        RelativeLayout layout = AMTActivity.get().getMainLayout();
        // Yields the WebView only while it is the topmost child of the main layout, so null after
        // a confirmation means the view was removed.
        return layout.getChildAt(layout.getChildCount() - 1) instanceof WebView ? (WebView) layout.getChildAt(layout.getChildCount() - 1) : null;
    }

    @Test
    public void productInfoComesFromAvailableItems()
    {
        AMTRoot.purchaseRequestProductInfo(new String[] {"gems", "free"}, new String[] {"", ""}, 7);
        TestApp.idle();
        // Request bodies are key|value pairs joined by pipes; here the requested ids are
        // comma-joined under one key.
        assertEquals("available_items|gems,free", ShadowAMTRoot.last("makeGSRequest").arg(1));
        ShadowAMTRoot.Call info = ShadowAMTRoot.last("onPurchaseRequestProductInfoFinish");
        assertArrayEquals(new String[] {"gems"}, (String[]) info.arg(0));
        // The price 149 from available_items comes back as the number, a space and Руб.
        assertArrayEquals(new String[] {"149 Руб"}, (String[]) info.arg(1));
        assertArrayEquals(new String[] {"Gems"}, (String[]) info.arg(2));
        assertEquals(7L, info.arg(4));
    }

    @Test
    public void bankCardPurchaseConfirmsInWebViewAndPollsStatus() throws Exception
    {
        pending("https://bank.test/3ds", "tx1");
        buy(9, PaymentMethodType.BANK_CARD);
        ShadowAMTRoot.Call initiate = ShadowAMTRoot.last("makeGSRequest");
        assertEquals(API + "initiate_payment", initiate.arg(0));
        // The test flag is false because test mode stays off in this build, as
        // testModeIsRefusedOutsideHomeBuild shows.
        assertEquals("token|tok|product_id|gems|test|false", initiate.arg(1));
        // The initiate request's third argument must match the fifth argument the purchase passed
        // to createGSQueue.
        assertEquals(ShadowAMTRoot.last("createGSQueue").arg(5), initiate.arg(2));

        WebView view = confirmationView();
        assertEquals("https://bank.test/3ds", shadowOf(view).getLastLoadedUrl());
        // Set before the return URL is hit, since the status poll that interception triggers runs
        // on the next idle.
        status("{\"exist\":true,\"is_valid\":true}");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, RETURN_URL + "?orderId=1"));
        TestApp.idle();
        assertNull(confirmationView());
        assertEquals("transaction_id|tx1", ShadowAMTRoot.last("makeGSRequest").arg(1));
        // Expected receipt is "tx1" in Base64.DEFAULT, i.e. dHgx plus the trailing newline DEFAULT
        // adds, not the URL-safe form used in server replies.
        assertFinish(9, 0, Base64.encodeToString("tx1".getBytes(), Base64.DEFAULT), 0);
    }

    @Test
    public void sbpPurchaseConfirmsInSdkScreenAndPollsUntilPaymentExists() throws Exception
    {
        pending("https://sbp.test/pay", "tx2");
        buy(9, PaymentMethodType.SBP);
        // Set before confirming, so the first poll after the SDK screen closes finds no payment
        // and the purchase stays open.
        status("{\"exist\":false}");
        CheckoutActivity.setConfirmed();
        // answerNext closes the SDK confirmation screen as confirmed and returns the intent that
        // opened it, which carried the pending confirmation URL.
        assertEquals("https://sbp.test/pay", Screens.answerNext().getStringExtra(CheckoutActivity.EXTRA_CONFIRMATION_URL));
        assertEquals(1, ShadowAMTRoot.calls("makeGSRequest").stream().filter(c -> c.arg(0).equals(API + "payment_status")).count());
        assertNull(ShadowAMTRoot.last("onPurchaseFinish"));

        status("{\"exist\":true,\"is_valid\":true}");
        // Three seconds of main-looper time must bring the next poll, which now sees a valid
        // payment.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestApp.idle();
        assertFinish(9, 0, Base64.encodeToString("tx2".getBytes(), Base64.DEFAULT), 0);
    }

    @Test
    public void cancelAtEachStepFinishesCanceled() throws Exception
    {
        // The tokenize screen closed unpaid.
        buy(1, null);
        // Same shape as every failure below: state 1 and an empty receipt, with only the code
        // telling the causes apart.
        assertFinish(1, 1, "", PurchaseCenter_impl_yookassa.Yookassa_Cancelled_ByUser);

        // The SDK's confirmation screen closed unconfirmed.
        pending("https://sbp.test/pay", "tx3");
        buy(2, PaymentMethodType.SBP);
        Screens.answerNext();
        assertFinish(2, 1, "", PurchaseCenter_impl_yookassa.Yookassa_Cancelled_ByUser);

        // Back during the bank's confirmation view closes it and does not reach the engine.
        pending("https://bank.test/3ds", "tx4");
        buy(3, PaymentMethodType.BANK_CARD);
        assertNotNull(confirmationView());
        AMTActivity.get().onBackPressed();
        TestApp.idle();
        assertNull(confirmationView());
        // The back press is taken by the confirmation view, so the engine's back handler is not
        // called, yet the purchase still finishes as cancelled by the user.
        assertNull(ShadowAMTRoot.last("onBackBtnPressed"));
        assertFinish(3, 1, "", PurchaseCenter_impl_yookassa.Yookassa_Cancelled_ByUser);

        // The payment service canceled the payment.
        ShadowAMTRoot.setGSAnswer(API + "initiate_payment", true, "{\"status\":\"canceled\",\"cancellation_details\":\""
                + b64("expired") + "\"}", 200, "");
        buy(4, PaymentMethodType.BANK_CARD);
        // A canceled status from initiate_payment counts as an API error, not as a user cancel.
        assertFinish(4, 1, "", PurchaseCenter_impl_yookassa.Yookassa_Error_InitiatePayment_API);

        // The payment exists but is not valid.
        pending("https://sbp.test/pay", "tx5");
        // Set before buying because the poll after confirmation reads it; exist without is_valid
        // gives the PaymentError code.
        status("{\"exist\":true,\"is_valid\":false}");
        buy(5, PaymentMethodType.SBP);
        CheckoutActivity.setConfirmed();
        Screens.answerNext();
        assertFinish(5, 1, "", PurchaseCenter_impl_yookassa.Yookassa_Error_ValidateStatus_PaymentError);
    }

    @Test
    public void testModeIsRefusedOutsideHomeBuild()
    {
        assertFalse(AMTActivity.isHomeBuild());
        assertFalse(AMTRoot.purchaseSetTestMode(true));
    }

    @Test
    public void unknownProductIsFetchedOnceThenRefused()
    {
        AMTRoot.purchaseStart("nope", "consumable", 6);
        TestApp.idle();
        // Only the available_items lookup is sent; with the product absent from the reply, no
        // initiate_payment follows.
        assertEquals(1, ShadowAMTRoot.calls("makeGSRequest").size());
        assertEquals("available_items|nope", ShadowAMTRoot.last("makeGSRequest").arg(1));
        ShadowAMTRoot.Call finish = ShadowAMTRoot.last("onPurchaseFinish");
        assertArrayEquals(new String[] {"nope"}, (String[]) finish.arg(0));
        assertArrayEquals(new int[] {1}, (int[]) finish.arg(1));
        assertEquals(PurchaseCenter_impl_yookassa.Yookassa_Error_InvalidParam, finish.arg(6));
        assertNull(shadowOf(AMTActivity.get()).getNextStartedActivityForResult());
    }

    @Test
    public void busySessionRefusesNewOnes() throws Exception
    {
        AMTRoot.purchaseStart("gems", "consumable", 1);
        TestApp.idle();
        // Sent while purchase 1 still waits on its tokenize screen; it comes back with an empty
        // product list.
        AMTRoot.purchaseRequestProductInfo(new String[] {"gems"}, new String[] {""}, 2);
        AMTRoot.purchaseStart("gems", "consumable", 3);
        TestApp.idle();
        assertEquals(0, ((String[]) ShadowAMTRoot.last("onPurchaseRequestProductInfoFinish").arg(0)).length);
        assertFinish(3, 1, "", PurchaseCenter_impl_yookassa.Yookassa_Error_InvalidState);
        assertFalse(AMTRoot.purchaseChangeAPI(PurchaseCenter_impl_base.API.XSOLLA.ordinal()));

        // Answering the still open tokenize screen with no token set ends purchase 1 as cancelled
        // by the user.
        Screens.answerNext();
        assertFinish(1, 1, "", PurchaseCenter_impl_yookassa.Yookassa_Cancelled_ByUser);
    }

    @Test
    public void failedOrNonJsonServerAnswersFail() throws Exception
    {
        // A failed available_items request with status 503 ends the info request with an empty
        // list, still under callback 1.
        ShadowAMTRoot.setGSAnswer(API + "available_items", false, "", 503, "down");
        AMTRoot.purchaseRequestProductInfo(new String[] {"gems"}, new String[] {""}, 1);
        TestApp.idle();
        ShadowAMTRoot.Call info = ShadowAMTRoot.last("onPurchaseRequestProductInfoFinish");
        assertEquals(1L, info.arg(4));
        assertEquals(0, ((String[]) info.arg(0)).length);

        ShadowAMTRoot.setGSAnswer(API + "available_items", true, "{\"gems\":{\"title\":\"Gems\",\"price\":149}}", 200, "");
        // A successful transport whose body is not JSON is reported as a network error, not an API
        // error.
        ShadowAMTRoot.setGSAnswer(API + "initiate_payment", true, "Bad Gateway", 200, "");
        buy(2, PaymentMethodType.BANK_CARD);
        assertFinish(2, 1, "", PurchaseCenter_impl_yookassa.Yookassa_Error_InitiatePayment_NetworkError);

        // A payment_status that fails is not retried.
        pending("https://sbp.test/pay", "tx6");
        ShadowAMTRoot.setGSAnswer(API + "payment_status", false, "", 500, "error");
        buy(3, PaymentMethodType.SBP);
        CheckoutActivity.setConfirmed();
        Screens.answerNext();
        // Five seconds pass with no second status request, unlike the exist:false case, which
        // polls again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ShadowAMTRoot.calls("makeGSRequest").stream().filter(c -> c.arg(0).equals(API + "payment_status")).count());
        assertFinish(3, 1, "", PurchaseCenter_impl_yookassa.Yookassa_Error_ValidateStatus_NetworkError);
    }
}

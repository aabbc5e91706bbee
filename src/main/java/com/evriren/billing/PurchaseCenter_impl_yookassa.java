/*
 * Runs in-app purchases through a payment checkout SDK and a game server, and fetches product
 * titles and prices from that server. A purchase goes through these steps: _startSession claims
 * the single session, _startPurchaseImpl launches the SDK tokenization screen, onActivityResult
 * passes the token to _initiatePayment, the server answer may open a confirmation screen, and
 * _startListenPaymentStatus polls the server until the payment is known. Every outcome is recorded
 * through _applyPurchase into parallel lists, and _closeSession delivers those lists to the
 * listener with the stored callback address and resets the state. mMode is what makes the manager
 * busy, so each started session must end in _closeSession. init must run first, because mListener
 * starts as null.
 */
package com.evriren.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.evriren.GSProtocolRequest;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ru.evtatia.sdk.kassa.payments.Checkout;
import ru.evtatia.sdk.kassa.payments.TokenizationResult;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.GooglePayParameters;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.ui.color.ColorScheme;

/**
 * Only purchases and product-info requests are implemented; the subscription, restore, consume and
 * forgotten-purchase calls report failure by returning false.
 */
public class PurchaseCenter_impl_yookassa implements PurchaseCenter_impl_base {

    private static final String TAG = "amt_Bil";

    //---------------------------------------------------------------------------
    public static final int Yookassa_Error_InvalidParam = 50;
    public static final int Yookassa_Error_InvalidState = 51;
    public static final int Yookassa_Error_Unknown = 52;
    public static final int Yookassa_Cancelled_ByUser = 53;
    public static final int Yookassa_Error_InitiatePayment_InvalidParam = 54;
    public static final int Yookassa_Error_InitiatePayment_InvalidState = 55;
    public static final int Yookassa_Error_InitiatePayment_API = 56;
    public static final int Yookassa_Error_InitiatePayment_NetworkError = 57;
    public static final int Yookassa_Error_Confirmation_InvalidState = 58;
    public static final int Yookassa_Error_Confirmation_InvalidParam = 59;
    public static final int Yookassa_Error_ValidateStatus_NetworkError = 60;
    public static final int Yookassa_Error_ValidateStatus_PaymentError = 61;

    //---------------------------------------------------------------------------
    public enum PurchaseMode {
        /**
         * None means no session is open; isBusy compares against it and _closeSession always
         * returns the mode to it.
         */
        None,
        Purchase,
        GetProductInfo
    }

    //---------------------------------------------------------------------------
    public static class ProductInfo {
        /**
         * Filled from the available_items response; entries whose price parses to 0 are never
         * stored.
         */
        public String title;
        /**
         * A whole number of rubles, passed to the SDK Amount and shown with a ruble suffix in
         * product-info results.
         */
        public Integer price;
    }

    //---------------------------------------------------------------------------
    public interface ProductInfosCallback {
        /**
         * Called exactly once per _requestAvailableItems request, with an empty map when the
         * request or the parsing fails.
         */
        void onProductInfosReceived(HashMap productInfos);
    }

    //---------------------------------------------------------------------------
    private PurchaseMode mMode = PurchaseMode.None;
    /**
     * Opaque value handed back with every finish callback; 0 means no session, and _startSession
     * and _closeSession treat -1 as "no callback to call".
     */
    private long mFinishCallbackAddress = 0;

    //---------------------------------------------------------------------------
    private final ArrayList<String> mProductsRequestedSkus = new ArrayList<>();
    /**
     * These lists are parallel: index i in each describes the same SKU, and they are filled only
     * in the requestProductInfo callback.
     */
    private final ArrayList<String> mProductsRequestedTitles = new ArrayList<>();
    private final ArrayList<String> mProductsRequestedPrices = new ArrayList<>();
    private final ArrayList<Boolean> mProductsRequestedOwnedSubscriptions = new ArrayList<>();

    //---------------------------------------------------------------------------
    private final ArrayList<String> mPurchasingProductsData = new ArrayList<>();
    /**
     * These lists are parallel, with one entry appended to each by every _applyPurchase call, so
     * their indices stay aligned when _closeSession turns them into arrays.
     */
    private final ArrayList<String> mPurchasingItemsData = new ArrayList<>();
    private final ArrayList<byte[]> mPurchasingReceiptsData = new ArrayList<>();
    private final ArrayList<PurchaseState> mPurchasingStatesData = new ArrayList<>();
    private final ArrayList<String> mPurchasingAdditionalData = new ArrayList<>();

    //---------------------------------------------------------------------------
    private PurchaseCenter_impl_base.CompleteListener mListener = null;

    //---------------------------------------------------------------------------
    private long mInitiatePaymentRequestQueue = -1;

    //---------------------------------------------------------------------------
    private WebView mConfirmationWebView;
    /**
     * Set only after the confirmation screen was opened; payment_status polling does nothing
     * without it.
     */
    private String mTransactionIdToCheckStatus;
    /**
     * Records whether the wait dialog was hidden to show the confirmation screen, so polling can
     * show it again and _closeSession can hide it at the end.
     */
    private boolean mIsWaitDialogWasVisible = false;

    //---------------------------------------------------------------------------
    private PaymentMethodType mPaymentMethod = null;
    /**
     * Given to the SDK as the return address, and watched by the confirmation WebView to detect
     * that the confirmation page has finished.
     */
    private static final String RETURN_URL = "https://www2.game.yookassa.3ds.return";

    //---------------------------------------------------------------------------
    private String mProductId;
    private String mItemName;

    //---------------------------------------------------------------------------
    private final HashMap<String, ProductInfo> mProductInfos = new HashMap<>();

    //---------------------------------------------------------------------------
    Handler mPaymentStatusCheckerHandler;
    /**
     * Non-null only while a poll is running; _startListenPaymentStatus uses it to refuse to start
     * a second poller.
     */
    Runnable mPaymentStatusChecker;

    //---------------------------------------------------------------------------
    private final String mShopId;
    private final String mSdkKey;
    private final String mShopIdTest;
    private final String mSdkKeyTest;
    /**
     * Switches purchases to the test shop credentials and sends the test flag to the server;
     * setTestMode changes it only in home builds.
     */
    private boolean mIsTest = false;

    ///////////////////////////////////////////////////////////////////////////
    public PurchaseCenter_impl_yookassa(String shopId, String sdkKey, String shopIdTest, String sdkKeyTest)
    {
        // Both credential pairs are kept; _startPurchaseImpl chooses between them by mIsTest at
        // the time of each purchase.
        mShopId = shopId;
        mSdkKey = sdkKey;
        mShopIdTest = shopIdTest;
        mSdkKeyTest = sdkKeyTest;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void init(CompleteListener listener) {
        // There is no asynchronous setup, so completion is reported at once; this must precede
        // every other call, since mListener is null until here.
        mListener = listener;
        mListener.onInitializationComplete();
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public API getAPI() { return API.YOOKASSA; }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void destroy() {
        // Does not call any finish callback for an open session. The listener is swapped for
        // CompleteListener.EMPTY, so server callbacks that arrive later reach that object instead
        // of the old listener.
        AMTActivity.log(TAG, "Destroying the manager.");
        mMode = PurchaseMode.None;
        mProductId = null;
        mItemName = null;
        mFinishCallbackAddress = 0;
        mPurchasingProductsData.clear();
        mPurchasingItemsData.clear();
        mPurchasingReceiptsData.clear();
        mPurchasingStatesData.clear();
        mPurchasingAdditionalData.clear();
        mListener = CompleteListener.EMPTY;
        mInitiatePaymentRequestQueue = -1;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean isBusy() {
        return mMode != PurchaseMode.None;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onStart(AMTActivity activity) {
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes are acted on only while a purchase session is open; results arriving
        // in any other mode are ignored.
        if (requestCode == REQUEST_CODE_TOKENIZE && mMode == PurchaseMode.Purchase) {
            // The token stays empty on every path that does not produce one: cancel, other result
            // codes, null data, or a parse exception. _initiatePayment then returns false, and the
            // purchase is recorded as canceled.
            String token = "";
            PaymentMethodType paymentMethod = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        TokenizationResult result = Checkout.createTokenizationResult(data);
                        token = result.getPaymentToken();
                        paymentMethod = result.getPaymentMethodType();
                    } catch (Exception exception) {
                        AMTActivity.log(TAG, "Fail to get token from activity result! Exception: " + exception.getLocalizedMessage());
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AMTActivity.log(TAG, "Purchase result: Cancelled");
                // The cancel error is reported first; the canceled entry is then recorded and
                // delivered below.
                mListener.onError(Yookassa_Cancelled_ByUser, "Product: " + ((mProductId != null) ? mProductId : "null"));
            }
            // On success the session stays open until the initiate_payment server callback closes
            // it.
            if (!_initiatePayment(token, paymentMethod)) {

                _applyPurchase(false, "");
                _closeSession();
            }
        } else if (requestCode == REQUEST_CODE_CONFIRM && mMode == PurchaseMode.Purchase) {
            if (resultCode == Activity.RESULT_OK) {
                AMTActivity.log(TAG, "Purchase result: Success");
                // Все еще не уверен, что платеж точно прошел. Проверяем на стороне сервера через "payment_status"
                _startListenPaymentStatus();
                // Returning here keeps the session open; the poller closes it once the server has
                // answered.
                return;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AMTActivity.log(TAG, "Purchase result: Cancelled");
                mListener.onError(Yookassa_Cancelled_ByUser, "Product: " +((mProductId != null) ? mProductId : "null"));
            }

            // Any result other than OK, including cancel, ends the purchase as canceled.
            _applyPurchase(false, "");
            _closeSession();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean processBackButtonPressed() {
        // While the WebView confirmation is showing, Back cancels the payment and the press is
        // consumed; otherwise the caller handles it.
        if (mConfirmationWebView != null) {
            mListener.onError(Yookassa_Cancelled_ByUser,"Break confirmation view");
            _closeConfirmationView(false);
            return true;
        }

        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean setTestMode(boolean isTest) {
        // Outside home builds the request is refused and mIsTest keeps its value.
        if (!AMTActivity.isHomeBuild())
            return false;

        mIsTest = isTest;
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean startPurchase(String productId, String itemName, long finishCallbackAddress) {
        // _startSession has already delivered a result through the callback if it fails. After it
        // succeeds, _startPurchaseImpl always returns true, and any later failure arrives through
        // the finish callback.
        boolean isSessionStarted = _startSession(PurchaseMode.Purchase, finishCallbackAddress, productId, itemName);
        if (!isSessionStarted)
            return false;

        return _startPurchaseImpl(productId, itemName, true);
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean startSubscribe(String productId, String itemName, String oldProductId, long finishCallbackAddress) {
        // Unsupported here; it returns without opening a session or calling the callback.
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean isSubscriptionSupported() {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean isSubscriptionUpdateSupported() {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean openSubscriptionSettings() {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean collectForgotten(long finishCallbackAddress) {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean requestProductInfo(String[] skus, String[] subscriptionIds, long finishCallbackAddress) {
        // subscriptionIds is ignored. Only skus are requested from the server.
        boolean isSessionStarted = _startSession(PurchaseMode.GetProductInfo, finishCallbackAddress, null, null);
        if (!isSessionStarted)
            return false;

        // Clearing the cache means later purchases use only what this response returns, or fetch
        // again.
        mProductInfos.clear();
        mProductsRequestedSkus.clear();
        mProductsRequestedTitles.clear();
        mProductsRequestedPrices.clear();
        mProductsRequestedOwnedSubscriptions.clear();

        // Fills the lists in HashMap iteration order, not in skus order; a price of 150 becomes
        // the text "150 Руб". Closing the session delivers the lists.
        boolean isRequestSent = _requestAvailableItems(skus, new ProductInfosCallback() {
            @Override
            public void onProductInfosReceived(HashMap productInfos) {
                for (Iterator it = productInfos.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry pair = (Map.Entry) it.next();
                    String key = (String) pair.getKey();
                    ProductInfo info = (ProductInfo) pair.getValue();

                    mProductInfos.put(key, info);
                    mProductsRequestedSkus.add(key);
                    mProductsRequestedTitles.add(info.title);
                    mProductsRequestedPrices.add(info.price.toString() + " Руб");
                    mProductsRequestedOwnedSubscriptions.add(false);
                }
                _closeSession();
            }
        });

        // If the request could not be sent, the session ends at once with empty lists. True is
        // returned either way, because the result always comes through the callback.
        if (!isRequestSent) {
            _closeSession();
        }

        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean consumePurchase(String productId, String purchaseData, long finishCallbackAddress) {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean restorePurchases(long finishCallbackAddress) {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public String getErrorDesc(int errorCode) {
        // Maps the codes 50 to 61 that this class passes to onError to readable text; any other
        // value gets the invalid-code text.
        if (errorCode == Yookassa_Error_InvalidParam)
            return "YooKassa Error: Invalid Param";
        else if (errorCode == Yookassa_Error_InvalidState)
            return "YooKassa Error: Invalid State";
        else if (errorCode == Yookassa_Error_Unknown)
            return "YooKassa Error: Unknown";
        else if (errorCode == Yookassa_Cancelled_ByUser)
            return "YooKassa: Cancelled By User";
        else if (errorCode == Yookassa_Error_InitiatePayment_InvalidParam)
            return "YooKassa Error: Initiate Payment Invalid Param";
        else if (errorCode == Yookassa_Error_InitiatePayment_InvalidState)
            return "YooKassa Error: Initiate Payment Invalid State";
        else if (errorCode == Yookassa_Error_InitiatePayment_API)
            return "YooKassa Error: Initiate Payment API";
        else if (errorCode == Yookassa_Error_InitiatePayment_NetworkError)
            return "YooKassa Error: Initiate Payment Network Error";
        else if (errorCode == Yookassa_Error_Confirmation_InvalidState)
            return "YooKassa Error: Confirmation Invalid State";
        else if (errorCode == Yookassa_Error_Confirmation_InvalidParam)
            return "YooKassa Error: Confirmation Invalid Param";
        else if (errorCode == Yookassa_Error_ValidateStatus_NetworkError)
            return "YooKassa Error: Validate Status Network Error";
        else if (errorCode == Yookassa_Error_ValidateStatus_PaymentError)
            return "YooKassa Error: Validate Status Payment Error";
        else
            return "YooKassa: Invalid Error Code";
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onNewIntent(Intent intent) {

    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onPause() {
    }

    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onStop() {

    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean _startSession(final PurchaseMode mode, long finishCallbackAddress, String productId, String productName) {
        // Every check runs and reports its own onError, so one bad call can report several errors.
        // On failure the callback still gets a result right away.
        AMTActivity.log(TAG, "Starting session for mode '" + mode + "'" + ((productId != null) ? " and product '" + productId + "'" : ""));

        boolean res = true;

        // A busy manager rejects the call without disturbing the session that is already open.
        if (isBusy()) {
            mListener.onError(Yookassa_Error_InvalidState, "System is busy. Mode: " + mMode);
            res = false;
        }
        if ((mode != PurchaseMode.Purchase) && (mode != PurchaseMode.GetProductInfo)) {
            AMTActivity.log(TAG, "Couldn't start session, invalid mode!");
            mListener.onError(Yookassa_Error_InvalidParam, "Invalid mode: " + mMode);
            res = false;
        }
        if (finishCallbackAddress == 0) {
            mListener.onError(Yookassa_Error_InvalidParam, "Invalid callback address");
            res = false;
        }
        if (mode == PurchaseMode.Purchase) {
            // An empty product name is accepted; only a null name, or a null or empty id, is
            // rejected.
            if ((productId == null) || productId.equals("") || (productName == null)) {
                AMTActivity.log(TAG, "Invalid params for purchasing!");
                mListener.onError(Yookassa_Error_InvalidParam, "Invalid product");
                res = false;
            }
        }
        AMTActivity activity = AMTActivity.get();
        if (activity == null) {
            AMTActivity.log(TAG, "Couldn't continue, activity not exists!");
            mListener.onError(Yookassa_Error_InvalidState, "Activity not exists");
            res = false;
        }

        // Only the session fields are set here. The result lists are already empty, because
        // _closeSession clears them.
        if (res) {
            mMode = mode;
            mFinishCallbackAddress = finishCallbackAddress;
            mProductId = productId;
            mItemName = productName;
            return true;
        } else if (finishCallbackAddress != -1) {
            if (mode == PurchaseMode.Purchase) {
                if ((productId == null) || (productName == null)) {
                    mListener.onPurchaseFinish(new String[0], new PurchaseState[0], new String[0], new byte[0][], new String[0],
                            finishCallbackAddress);
                } else {
                    mListener.onPurchaseFinish(new String[]{productId}, new PurchaseState[]{PurchaseState.CANCELED},
                            new String[]{productName}, new byte[][]{new byte[0]}, new String[0], finishCallbackAddress);
                }
            } else if (mode == PurchaseMode.GetProductInfo) {
                mListener.onRequestProductInfoFinish(new String[0], new String[0], new String[0], new boolean[0], finishCallbackAddress);
            } else {
                AMTActivity.log(TAG, "Fail to call callback. Unknown mode: " + mode);
            }
        } else {
            AMTActivity.log(TAG, "Fail to call callback. Complete listener does not exists!");
        }

        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    private void _closeSession() {
        // Hides the wait dialog only if it was shown again for polling. It is hidden in Purchase
        // mode only, since product-info sessions never touch it.
        if ((mMode == PurchaseMode.Purchase) && mIsWaitDialogWasVisible) {
            AMTRoot.setWaitDialogVisible(false);
        }
        try {
            if (mFinishCallbackAddress != -1) {
                if (mMode == PurchaseMode.Purchase) {
                    mListener.onPurchaseFinish(
                            mPurchasingProductsData.toArray(new String[0]),
                            mPurchasingStatesData.toArray(new PurchaseState[0]),
                            mPurchasingItemsData.toArray(new String[0]),
                            mPurchasingReceiptsData.toArray(new byte[0][]),
                            mPurchasingAdditionalData.toArray(new String[0]),
                            mFinishCallbackAddress);
                } else if (mMode == PurchaseMode.GetProductInfo) {
                    // Unboxes the Boolean list, because the listener takes a primitive boolean
                    // array.
                    boolean[] isOwned = new boolean[mProductsRequestedOwnedSubscriptions.size()];
                    for (int i = 0; i < mProductsRequestedOwnedSubscriptions.size(); ++i)
                        isOwned[i] = mProductsRequestedOwnedSubscriptions.get(i);
                    mListener.onRequestProductInfoFinish(
                            mProductsRequestedSkus.toArray(new String[0]),
                            mProductsRequestedTitles.toArray(new String[0]),
                            mProductsRequestedPrices.toArray(new String[0]),
                            isOwned,
                            mFinishCallbackAddress);
                }
            }
        } catch (Exception e) {
            // An exception from the listener is only logged. The reset below still runs, so isBusy
            // becomes false afterwards.
            e.printStackTrace();
            AMTActivity.log(TAG, "Exception '" + e.getLocalizedMessage() + "' was thrown while call complete listener!");
        }

        mProductsRequestedSkus.clear();
        mProductsRequestedTitles.clear();
        mProductsRequestedPrices.clear();
        mPurchasingProductsData.clear();
        mPurchasingStatesData.clear();
        mPurchasingItemsData.clear();
        mPurchasingReceiptsData.clear();
        mPurchasingAdditionalData.clear();
        // Resetting mMode to None is what lets the next _startSession succeed.
        mFinishCallbackAddress = 0;
        mProductId = null;
        mItemName = null;
        mMode = PurchaseMode.None;
        mTransactionIdToCheckStatus = null;
        mIsWaitDialogWasVisible = false;
        mPaymentMethod = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    private void _applyPurchase(boolean isSuccess, String receipt) {
        // The receipt is filled only for a success with non-empty text. That text is
        // Base64-encoded with the DEFAULT flag and stored as the bytes of the encoded string;
        // every other case stores an empty byte array.
        PurchaseState productState = isSuccess ? PurchaseState.PURCHASED : PurchaseState.CANCELED;
        String _receipt = (isSuccess && ((receipt != null) && (!receipt.isEmpty())))
                ? Base64.encodeToString(receipt.getBytes(), Base64.DEFAULT) : "";
        // One entry goes to each of the five parallel lists, so the index of this purchase is the
        // same in all of them.
        mPurchasingProductsData.add(mProductId);
        mPurchasingStatesData.add(productState);
        mPurchasingItemsData.add(mItemName);
        mPurchasingReceiptsData.add(_receipt.getBytes());
        mPurchasingAdditionalData.add("");
    }

    ///////////////////////////////////////////////////////////////////////////
    private boolean _initiatePayment(String paymentToken, PaymentMethodType paymentMethodType) {
        // An empty token returns false without reporting an error, because the cancel or token
        // failure was already logged or reported; the caller records the cancel.
        if (paymentToken.isEmpty()) {
            return false;
        }

        if (mMode != PurchaseMode.Purchase) {
            mListener.onError(Yookassa_Error_InitiatePayment_InvalidState, "");
            return false;
        }

        if (mProductId == null) {
            mListener.onError(Yookassa_Error_InitiatePayment_InvalidParam, "");
            return false;
        }

        // The request queue is created on first use and reused afterwards; destroy resets it to
        // -1, so the next payment creates a new one.
        if (mInitiatePaymentRequestQueue == -1)
            mInitiatePaymentRequestQueue = GSProtocolRequest.createQueue(3, false, 30, 1, false);

        mPaymentMethod = paymentMethodType;

        // The body is a list of key|value pairs; for example, token T, product "coins" and test
        // off give "token|T|product_id|coins|test|false".
        String requestBody = "token|" + paymentToken;
        requestBody += "|product_id|" + mProductId;
        requestBody += "|test|" + mIsTest;

        // A pending status opens confirmation and keeps the session open, and succeeded finishes
        // at once with the transaction id as the receipt. Canceled, any other status, a failed
        // open or an exception all fall through to the canceled record below.
        GSProtocolRequest.make("/proto_gs_api/yookassa/initiate_payment", requestBody, mInitiatePaymentRequestQueue,
                (status, data, errorCode, errorText) -> {
                    try {
                        if (status) {
                            String paymentStatus = data.get("status").toString();
                            AMTActivity.log(TAG, "initiate_purchase finished with status " + paymentStatus);
                            if (paymentStatus.equals("pending")) {
                                String confirmationUrlEncoded = data.get("confirmation_url_base64").toString();
                                // The confirmation URL arrives as URL-safe Base64 and is decoded
                                // as UTF-8 before it is opened.
                                if (_openConfirmationView(new String(Base64.decode(confirmationUrlEncoded,  Base64.URL_SAFE), StandardCharsets.UTF_8))) {
                                    // Stored only when a confirmation screen has opened, because
                                    // the later payment_status poll needs it.
                                    mTransactionIdToCheckStatus = data.get("transaction_id").toString();
                                    return;
                                }
                            } else if (paymentStatus.equals("succeeded")) {
                                _applyPurchase(true, data.get("transaction_id").toString());
                                _closeSession();
                                return;
                            } else if (paymentStatus.equals("canceled")) {
                                String cancellationDetailsEncoded = data.get("cancellation_details").toString();
                                // Cancellation details use standard Base64, unlike the URL-safe
                                // confirmation address above.
                                AMTActivity.logAndNotify(TAG, "cancellationDetails: " + new String(Base64.decode(cancellationDetailsEncoded,  Base64.DEFAULT), StandardCharsets.UTF_8));
                                mListener.onError(Yookassa_Error_InitiatePayment_API, "");
                            }
                        } else {
                            AMTActivity.logAndNotify(TAG, "initiate_purchase request failed!" + " Error code: " + errorCode + ", error text: " + errorText);
                            mListener.onError(Yookassa_Error_InitiatePayment_NetworkError, "Error Code: " + errorCode);
                        }
                    } catch (Exception exception) {
                        AMTActivity.log(TAG, "Fail to parse payment response: " + exception.getLocalizedMessage());
                        mListener.onError(Yookassa_Error_Unknown, "initiate_payment exception");
                    }
                    // Every branch that did not return above ends the purchase as canceled.
                    _applyPurchase(false, "");
                    _closeSession();
                });

        // True means only that the request was queued; its outcome comes through the callback.
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    @SuppressLint("SetJavaScriptEnabled")
    public boolean _openConfirmationView(String confirmationPageUrl) {
        // Returns false, after reporting an error, when nothing could be opened; the caller then
        // records the purchase as canceled.
        AMTActivity activity = AMTActivity.get();
        if (activity == null) {
            mListener.onError(Yookassa_Error_Confirmation_InvalidState, "");
            return false;
        }
        if (confirmationPageUrl.isEmpty()) {
            mListener.onError(Yookassa_Error_Confirmation_InvalidParam, "");
            AMTActivity.log(TAG, "Fail to open confirmation view, url is empty!");
            return false;
        }

        // The wait dialog is hidden so it does not cover the confirmation screen, and its earlier
        // state is remembered so polling can restore it.
        mIsWaitDialogWasVisible = activity.isWaitDialogVisible();
        if (mIsWaitDialogWasVisible) {
            AMTRoot.setWaitDialogVisible(false);
        }

        // A bank card is confirmed in a WebView laid over the game. The other two handled methods
        // use the SDK's own confirmation activity.
        if (mPaymentMethod == PaymentMethodType.BANK_CARD) {
            activity.runOnUiThread(() -> {
                try {
                    RelativeLayout mainLayout = activity.getMainLayout();

                    // Stored in the field so that Back and _closeConfirmationView can find the
                    // view and remove it.
                    mConfirmationWebView = new WebView(activity);
                    mConfirmationWebView.getSettings().setJavaScriptEnabled(true);
                    mConfirmationWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Navigation to the return address ends confirmation and starts
                            // polling; every other address loads normally.
                            if (url.contains(RETURN_URL)) {
                                _closeConfirmationView(true);
                                return true;
                            }
                            return false;
                        }
                    });
                    // Adding the view as the last child puts it above the layout's existing
                    // children; it reuses the main layout's own layout params.
                    mainLayout.addView(mConfirmationWebView, mainLayout.getChildCount(), mainLayout.getLayoutParams());

                    mConfirmationWebView.loadUrl(confirmationPageUrl);
                } catch (Exception exception) {
                    // This runs on the UI thread after true was already returned, so the failure
                    // has to end the session here.
                    AMTActivity.logAndNotify(TAG, "Fail to open confirmation url in web view! Exception: " + exception.getLocalizedMessage());
                    mListener.onError(Yookassa_Error_Unknown, "openConfirmationView exception");
                    _applyPurchase(false, "");
                    _closeSession();
                }
            });
        } else if (mPaymentMethod == PaymentMethodType.SBP || mPaymentMethod == PaymentMethodType.SBERBANK) {
            // Its result arrives in onActivityResult under REQUEST_CODE_CONFIRM.
            TestParameters testParameters = new TestParameters(true);
            activity.startActivityForResult(
                    Checkout.createConfirmationIntent(
                            activity.getApplicationContext(),
                            confirmationPageUrl,
                            mPaymentMethod,
                            mSdkKey,
                            mShopId,
                            ColorScheme.getDefaultScheme(),
                            testParameters),
                    REQUEST_CODE_CONFIRM);
        } else {
            // Any other method type, including null, is refused; returning false makes the caller
            // record a cancel.
            AMTActivity.log(TAG, "Unhandled payment method: " + mPaymentMethod);
            mListener.onError(Yookassa_Error_InvalidParam, "Unhandled payment method: " + mPaymentMethod);
            return false;
        }

        return true;
    }

    //---------------------------------------------------------------------------
    private static final int REQUEST_CODE_TOKENIZE = 987987;
    /**
     * These codes tell the tokenization result apart from the confirmation result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CONFIRM = 987988;

    ///////////////////////////////////////////////////////////////////////////
    private void _closeConfirmationView(boolean isContinue) {
        // isContinue is true when the WebView reached the return address, and false when Back
        // cancelled the confirmation.
        AMTActivity.log(TAG, "Closing confirmation view with continue status " + isContinue);

        AMTActivity activity = AMTActivity.get();
        // Does nothing when no WebView is showing, so a second call after the view is gone has no
        // effect.
        if ((activity == null) || (mConfirmationWebView == null)) {
            return;
        }

        if (mConfirmationWebView.getParent() != null) {
            activity.getMainLayout().removeView(mConfirmationWebView);
        }

        mConfirmationWebView = null;

        // Touches the session only while a purchase is still open; continuing hands the decision
        // to the server poll.
        if (mMode == PurchaseMode.Purchase) {
            if (isContinue)
                _startListenPaymentStatus();
            else {
                _applyPurchase(false, "");
                _closeSession();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean _startPurchaseImpl(String productId, String name, boolean canRequestProductInfo) {
        // Uses cached product info. When it is missing, one fetch is made and the method calls
        // itself again with canRequestProductInfo false, so the same purchase never fetches twice.
        // Every path returns true, and failures are delivered through _closeSession.
        try {
            ProductInfo productInfo = mProductInfos.get(productId);
            if (productInfo == null) {
                //Информации о продукте нет — пробуем запросить её заново и еще раз выполнить покупку
                //(только если это разрешено через canRequestProductInfo)
                if (!canRequestProductInfo || !_requestAvailableItems(new String[]{productId}, new ProductInfosCallback() {
                    @Override
                    public void onProductInfosReceived(HashMap productInfos) {
                        mProductInfos.putAll(productInfos);
                        _startPurchaseImpl(productId, name, false);
                    }
                })) {
                    AMTActivity.logAndNotify(TAG, "Fail to start purchase for '" + productId + "', info not found!");
                    mListener.onError(Yookassa_Error_InvalidParam, "Unknown product: " + productId);
                    _applyPurchase(false, "");
                    _closeSession();
                }
                // Returning here leaves the session open while the refetch is pending; its
                // callback continues the purchase.
                return true;
            }

            AMTActivity activity = AMTActivity.get();
            String shopId = mShopId;
            String sdkKey = mSdkKey;
            String productName = productInfo.title;

            // The customer id is set only when a game center is present, the player is logged in,
            // and both the device id and the player id are non-empty. It takes the form
            // deviceId|playerId, and otherwise stays null.
            String customerIdForTinkoff = null;
            if ((activity.getGameCenter() != null) && activity.getGameCenter().isLoggedIn()) {
                String deviceId = activity.getAppParams().deviceId;
                String playerId = activity.getGameCenter().getPlayerId();
                if (!deviceId.isEmpty() && !playerId.isEmpty())
                    customerIdForTinkoff = deviceId + "|" + playerId;
            }

            // Test mode swaps in the test shop credentials, adds "(TEST)" to the shown name, and
            // passes different TestParameters to the SDK.
            TestParameters testParameters = null;
            if (mIsTest) {
                testParameters = new TestParameters(true, true);
                shopId = mShopIdTest;
                sdkKey = mSdkKeyTest;
                productName += "(TEST)";
            } else {
                testParameters = new TestParameters(true);
            }

            // The integer price becomes a whole RUB amount; for example, price 150 charges 150
            // rubles.
            Amount amount = new Amount(BigDecimal.valueOf(productInfo.price.longValue()), Currency.getInstance("RUB"));
            // Only SBP and bank card are offered for tokenization.
            Set<PaymentMethodType> paymentMethodTypes = new HashSet<PaymentMethodType>() {{
                add(PaymentMethodType.SBP);
                add(PaymentMethodType.BANK_CARD);
            }};
            // The title is passed twice, once as the possibly test-suffixed name and once
            // unchanged; the return address is given so that confirmation can come back to the
            // app.
            PaymentParameters paymentParameters = new PaymentParameters(
                    amount,
                    productName,
                    productInfo.title,
                    sdkKey,
                    shopId,
                    SavePaymentMethod.OFF,
                    paymentMethodTypes,
                    null,
                    RETURN_URL,
                    null,
                    new GooglePayParameters(),
                    null,
                    customerIdForTinkoff);

            // The token comes back through onActivityResult under REQUEST_CODE_TOKENIZE.
            activity.startActivityForResult(
                    Checkout.createTokenizeIntent(activity.getApplicationContext(), paymentParameters, testParameters),
                    REQUEST_CODE_TOKENIZE);
        } catch (Exception exception) {
            // Any exception here, including one from a missing activity, ends the purchase as
            // canceled.
            AMTActivity.log(TAG, "Fail to start purchase for '" + productId + "', exception occured: " + exception.getLocalizedMessage());
            mListener.onError(Yookassa_Error_Unknown, "Create token exception");
            _applyPurchase(false, "");
            _closeSession();
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean _requestAvailableItems(String[] skus, ProductInfosCallback callback) {
        // Builds a body such as "available_items|a,b" for skus {"a","b"}; an empty array gives
        // "available_items|".
        try {
            String requestBody = "available_items|";
            for (int i = 0; i < skus.length; ++i) {
                if (i > 0)
                    requestBody += ",";
                requestBody += skus[i];
            }

            // A queue of -1 is passed here, unlike initiate_payment, which uses its own queue.
            GSProtocolRequest.make("/proto_gs_api/yookassa/available_items", requestBody, -1,
                    (status, data, errorCode, errorText) -> {
                        // The callback is always invoked, with whatever items were parsed, which
                        // means an empty map when the request failed.
                        HashMap<String, ProductInfo> productInfos = new HashMap<>();
                        if (status) {
                            try{
                                for (Iterator it = data.entrySet().iterator(); it.hasNext(); ) {
                                    Map.Entry pair = (Map.Entry) it.next();
                                    String sku = (String) pair.getKey();
                                    Map itemData = (Map) pair.getValue();

                                    ProductInfo productInfo = new ProductInfo();
                                    try {
                                        productInfo.title = itemData.get("title").toString();
                                        // Each item is parsed on its own: a missing or non-numeric
                                        // field, or a zero price, skips only that SKU.
                                        productInfo.price = Integer.valueOf(itemData.get("price").toString());
                                        if (productInfo.price == 0)
                                            continue;
                                    } catch (Exception exception) {
                                        AMTActivity.log(TAG, "Fail to parse product info for " + ((sku != null) ? sku : "null"));
                                        continue;
                                    }
                                    productInfos.put(sku, productInfo);
                                }
                            } catch (Exception exception) {
                                // An exception outside the per-item parsing keeps the items parsed
                                // before it, which are still passed to the callback.
                                AMTActivity.logAndNotify(TAG, "Fail to parse available items! Exception: " + exception.getLocalizedMessage());
                            }
                        } else {
                            AMTActivity.logAndNotify(TAG, "Fail to request available items! errorCode: " + errorCode + ", errorText: " + errorText);
                        }
                        callback.onProductInfosReceived(productInfos);
                    });
        } catch (Exception exception) {
            AMTActivity.logAndNotify(TAG, "Fail to request product info, exception occured: " + exception.getLocalizedMessage());
            // False only when building or sending the request threw, in which case the callback is
            // never called.
            return false;
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    public void _startListenPaymentStatus() {
        // Refuses to start a second poller. With no transaction id it returns without polling or
        // closing the session.
        if (mPaymentStatusChecker != null)
            return;

        if (mTransactionIdToCheckStatus == null)
            return;

        // The Handler is created on the calling thread, which is where the retries below are
        // posted.
        mPaymentStatusCheckerHandler = new Handler();
        mPaymentStatusChecker = () -> {
            // The start time of each check is used to space repeated checks at least three seconds
            // apart.
            long baseStartTime = SystemClock.uptimeMillis();

            AMTActivity.log(TAG, "Start check_purchase!");
            String requestBody = "transaction_id|" + mTransactionIdToCheckStatus;
            GSProtocolRequest.make("/proto_gs_api/yookassa/payment_status", requestBody, -1,
                    (status, data, errorCode, errorText) -> {
                        try {
                            if (status) {
                                // "exist" false means the server does not know the payment yet, so
                                // it is asked again; true finishes the purchase according to
                                // "is_valid".
                                Boolean isExist = (Boolean)data.get("exist");
                                AMTActivity.log(TAG, "payment_status finished with status " + isExist);
                                if (isExist) {
                                    Boolean isValid = (Boolean)data.get("is_valid");
                                    AMTActivity.log(TAG, "payment is valid: " + isValid);

                                    if (!isValid) {
                                        Object cancellationDetailsEncoded = data.get("cancellation_details");
                                        if (cancellationDetailsEncoded != null) {
                                            AMTActivity.logAndNotify(TAG, "Payment failed, cancellationDetails: " + new String(Base64.decode(cancellationDetailsEncoded.toString(), Base64.DEFAULT), StandardCharsets.UTF_8));
                                        }
                                        mListener.onError(Yookassa_Error_ValidateStatus_PaymentError, "");
                                    }

                                    // Records a success only when the payment is valid; in both
                                    // cases the transaction id is passed as the receipt text.
                                    _applyPurchase(isValid, mTransactionIdToCheckStatus);
                                    _closeSession();

                                    // Clearing these allows a later purchase to start a new
                                    // poller.
                                    mPaymentStatusCheckerHandler = null;
                                    mPaymentStatusChecker = null;
                                    return;
                                } else {
                                    // Платеж еще не найден — повторяем проверку не чаще раза в 3 секунды
                                    long endTime = SystemClock.uptimeMillis();
                                    // For example, a check that took 1200 ms waits another 1800
                                    // ms, and one that took 4000 ms is posted with no delay.
                                    long timeout = Math.max(3000 - (endTime - baseStartTime), 0);
                                    mPaymentStatusCheckerHandler.postDelayed(mPaymentStatusChecker, timeout);
                                    return;
                                }
                            } else {
                                // A failed request is not retried: the purchase ends as canceled.
                                AMTActivity.logAndNotify(TAG, "payment_status request failed!" + " Error code: " + errorCode + ", error text: " + errorText);
                                mListener.onError(Yookassa_Error_ValidateStatus_NetworkError, "Error code: " + errorCode);
                            }
                        } catch (Exception exception) {
                            AMTActivity.logAndNotify(TAG, "payment_status failed with exception: " + exception.getLocalizedMessage());
                            mListener.onError(Yookassa_Error_Unknown, "payment_status exception");
                        }
                        _applyPurchase(false, mTransactionIdToCheckStatus);
                        _closeSession();

                        mPaymentStatusCheckerHandler = null;
                        mPaymentStatusChecker = null;
                    });
        };

        // The first check runs immediately on the calling thread; later checks run through the
        // handler.
        mPaymentStatusChecker.run();

        // The wait dialog hidden for confirmation is shown again while the server is polled;
        // _closeSession hides it.
        if (mIsWaitDialogWasVisible)
            AMTRoot.setWaitDialogVisible(true);
    }
}

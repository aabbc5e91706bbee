/*
 * Implements the purchase backend on the Android Play Billing library. Only one session (purchase,
 * restore, product info or collecting forgotten purchases) runs at a time, and it is tracked by
 * mMode. _startSession checks the request and opens a session. Asynchronous billing calls then add
 * entries to parallel result lists, mostly through _applyPurchase or ProductInfoListener.
 * _closeSession delivers those lists to mListener together with the session's finish callback
 * address, then clears them and resets to idle. The inner BillingConnection owns the BillingClient
 * and queues callbacks until the connection is set up; each asynchronous step goes through
 * whenConnected. Consuming purchases runs outside this session mechanism.
 */
package com.evriren.billing;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchaseCenter_impl_google implements PurchaseCenter_impl_base
{
    /**
     * Error codes passed to mListener.onError; getErrorDesc maps each one to its text, and any
     * other value gives the invalid-code text.
     */
    public static final int Google_Error_InvalidParam            = 21;
    public static final int Google_Error_InvalidState            = 22;
    public static final int Google_Error_Unknown                 = 23;
    public static final int Google_Error_BillingServiceNotConnected = 24;
    public static final int Google_Error_BillingServiceUnavailable  = 25;
    public static final int Google_PurchasePending               = 26;
    public static final int Google_Cancelled_ByUser              = 27;

    protected static final String TAG = "amt_Bil";

    /**
     * Single connection wrapper, shared with ProductInfoListener through the owner reference.
     */
    final BillingConnection mBillingWrapper = new BillingConnection();
    /**
     * Created lazily on the first consume. Nothing in this class removes tokens from it, so a
     * given token is sent for consume or acknowledge at most once per instance.
     */
    private Set<String> mTokensToBeConsumed = null;
    /**
     * Cache of product details, one per product ID, filled by ProductInfoListener and
     * _initiatePurchaseFlow and searched by _getPurchaseDetails and _isSubscription.
     */
    List<ProductDetails> mDetails = new ArrayList<>();
    /**
     * Cache of legacy SkuDetails, one per SKU, used only to build the additional receipt data in
     * _applyPurchase.
     */
    List<SkuDetails> mDetailsOld = new ArrayList<>();
    /**
     * Both flags are set only after a successful connection setup, and only when the constructor's
     * supportSubscriptions was true.
     */
    private boolean mIsSubscriptionSupported;
    private boolean mIsSubscriptionUpdateSupported;
    private final boolean mInitialParam_subsSupported;

    /**
     * None means idle; any other value makes isBusy true and causes _startSession to reject a new
     * session.
     */
    private SessionMode mMode = SessionMode.None;
    /**
     * A value of 0 is rejected by _startSession. A value of -1 skips the finish callbacks in
     * _startSession and _closeSession.
     */
    private long mFinishCallbackAddress = 0;
    /**
     * Product of the current purchase session, and the fallback product ID when _applyPurchase
     * gets no purchase.
     */
    private String mProductId;

    /**
     * Parallel result lists for a GetProductInfo session; index i in each describes the same
     * product. They are filled by ProductInfoListener and emptied by _closeSession.
     */
    final ArrayList<String> mProductsRequestedSkus = new ArrayList<>();
    final ArrayList<String> mProductsRequestedTitles = new ArrayList<>();
    final ArrayList<String> mProductsRequestedPrices = new ArrayList<>();
    final ArrayList<Boolean> mProductsRequestedOwnedSubscriptions = new ArrayList<>();
    /**
     * Products whose purchase is pending. The list lives across sessions, since _closeSession does
     * not clear it, and an entry is removed only when that product is later applied successfully.
     */
    final ArrayList<String> mPendingProductSkus = new ArrayList<>();
    private boolean mIsPurchasingPendingProduct = false;

    private boolean mProductIsSubscription = false;

    /**
     * PURCHASED purchases found during product-info requests, held until collectForgotten delivers
     * and clears them.
     */
    final ArrayList<Purchase> mForgottenPurchases = new ArrayList<>();

    /**
     * Parallel per-purchase results for the current session; each _applyPurchase call appends
     * exactly one entry to every list.
     */
    private final ArrayList<String> mPurchasingProductsData = new ArrayList<>();
    private final ArrayList<String> mPurchasingItemsData = new ArrayList<>();
    private final ArrayList<byte[]> mPurchasingReceiptsData = new ArrayList<>();
    private final ArrayList<PurchaseState> mPurchasingStatesData = new ArrayList<>();
    private final ArrayList<String> mPurchasingAdditionalData = new ArrayList<>();

    private CompleteListener mListener = null;

    /**
     * supportSubscriptions can only narrow the feature checks made on connection; it cannot enable
     * subscriptions the store rejects.
     */
    public PurchaseCenter_impl_google(final boolean supportSubscriptions)
    {
        mInitialParam_subsSupported = supportSubscriptions;
    }

    @Override
    public void init(final CompleteListener listener)
    {
        mListener = listener;

        try
        {
            final BillingClient billingClient = BillingClient.newBuilder(AMTActivity.get())
                    .enablePendingPurchases()
                    .setListener((final BillingResult billingResult, final List<Purchase> purchases) ->
                    {
                        try
                        {
                            final int responseCode = billingResult.getResponseCode();

                            // A null purchases list is treated like a failure, even with an OK
                            // code.
                            if (responseCode != BillingClient.BillingResponseCode.OK || purchases == null)
                            {
                                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                                {
                                    AMTActivity.log(TAG, "onPurchasesUpdated() - already owned - try to apply all purchased items...");
                                    // Treats the purchase as already made: each PURCHASED item of
                                    // either type is applied as a success, and the session closes
                                    // after both queries finish.
                                    _queryAllPurchases(ownedPurchases ->
                                    {
                                        for (final Purchase op : ownedPurchases)
                                        {
                                            if (op.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                            {
                                                _applyPurchase(true, op);
                                            }
                                        }
                                        _closeSession();
                                    });
                                    // Returning here keeps the session open for the asynchronous
                                    // query above; the _closeSession call at the end would
                                    // otherwise send an empty result and reset mMode before the
                                    // purchases arrive.
                                    return;
                                }
                                else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED)
                                {
                                    mListener.onError(Google_Cancelled_ByUser, "Purchasing item: " + (mProductId != null ? mProductId : "null"));
                                    // Adds a CANCELED entry for mProductId with empty receipt
                                    // data.
                                    _applyPurchase(false, null);
                                }
                                else
                                {
                                    AMTActivity.log(TAG, "onPurchasesUpdated() got unknown response: " + responseCode);

                                    // An ERROR response while buying a product already marked
                                    // pending is reported as pending rather than as unknown.
                                    if (responseCode == BillingClient.BillingResponseCode.ERROR && mIsPurchasingPendingProduct)
                                    {
                                        mListener.onError(Google_PurchasePending, "Purchasing item: " + (mProductId != null ? mProductId : "null"));
                                    }
                                    else if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED || responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
                                    {
                                        mListener.onError(Google_Error_BillingServiceUnavailable, "Google response code: " + responseCode);
                                    }
                                    else
                                    {
                                        mListener.onError(Google_Error_Unknown, "Google response code: " + responseCode);
                                    }
                                    _applyPurchase(false, null);
                                }
                            }
                            else
                            {
                                AMTActivity.log(TAG, "onPurchasesUpdated() - all is OK");
                                // Each returned purchase gets one result entry. A pending one is
                                // applied with success false, so it is delivered as CANCELED while
                                // its product is remembered in mPendingProductSkus.
                                for (final Purchase purchase : purchases)
                                {
                                    final int purchaseState = purchase.getPurchaseState();
                                    if (purchaseState == Purchase.PurchaseState.PENDING)
                                    {
                                        mListener.onError(Google_PurchasePending, null);
                                        if (!purchase.getProducts().isEmpty())
                                        {
                                            final String productId = purchase.getProducts().get(0);
                                            if (!mPendingProductSkus.contains(productId))
                                            {
                                                mPendingProductSkus.add(productId);
                                            }
                                        }
                                    }
                                    _applyPurchase(purchaseState == Purchase.PurchaseState.PURCHASED, purchase);
                                }
                            }
                        }
                        catch (final Exception e)
                        {
                            AMTActivity.log(TAG, "Exception '" + e.getLocalizedMessage() + "' was thrown while call onPurchasesUpdated!");
                        }

                        // If no session is open (mMode None), _closeSession delivers nothing and
                        // only clears the entries just appended, so those updates are dropped.
                        _closeSession();
                    })
                    .build();

            // Passing no callback only starts the connection; later requests queue their callbacks
            // through whenConnected.
            mBillingWrapper.initialize(billingClient, null);
        }
        catch (final Exception exc)
        {
            AMTActivity.log(TAG, "Exception was thrown while setting up In-app Billing: " + exc.getLocalizedMessage());
            // Initialization still completes below, so later requests fail through
            // BillingConnection reporting the client as unavailable.
            AMTRoot.showMessageBox("Warning", "Purchasing not supported", 0);
        }

        mListener.onInitializationComplete();
    }

    @Override
    public void onStart(final AMTActivity activity)
    {
        // Not required
    }

    @Override
    public void onStop()
    {
        // Not required
    }

    @Override
    public void onResume()
    {
        // Not required
    }

    @Override
    public void onPause()
    {
        // Not required
    }

    @Override
    public void onNewIntent(final Intent intent)
    {
        // Not required
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Not required
    }

    /**
     * Ends the connection and drops queued connection callbacks without calling them. Replacing
     * mListener with CompleteListener.EMPTY means late asynchronous results reach no caller.
     */
    @Override
    public void destroy()
    {
        AMTActivity.log(TAG, "Destroying the manager.");

        mBillingWrapper.disconnect();

        mMode = SessionMode.None;
        mProductId = null;
        mFinishCallbackAddress = 0;

        mForgottenPurchases.clear();
        mPurchasingProductsData.clear();
        mPurchasingItemsData.clear();
        mPurchasingReceiptsData.clear();
        mPurchasingStatesData.clear();
        mPurchasingAdditionalData.clear();

        mListener = CompleteListener.EMPTY;
    }

    @Override
    public API getAPI()
    {
        return API.DEFAULT;
    }

    /**
     * True from a successful _startSession until _closeSession or destroy.
     */
    @Override
    public boolean isBusy()
    {
        return mMode != SessionMode.None;
    }

    @Override
    public boolean processBackButtonPressed()
    {
        return false;
    }

    @Override
    public boolean startPurchase(final String productId, final String itemData, final long finishCallbackAddress)
    {
        // An empty old product ID means no subscription is being replaced.
        return _startPurchaseImpl(productId, itemData, "", finishCallbackAddress, false);
    }

    @Override
    public boolean startSubscribe(final String productId, final String itemData, final String updateProductId,
                                  final long finishCallbackAddress)
    {
        return _startPurchaseImpl(productId, itemData, updateProductId, finishCallbackAddress, true);
    }

    /**
     * Appends one result entry for a purchase, or for mProductId when the purchase is null.
     * Example: purchase null, mProductId "a", success false gives product "a", state CANCELED,
     * item "", empty receipt bytes and empty additional data.
     */
    private void _applyPurchase(final boolean success, final Purchase purchase)
    {
        final String productId_;
        // Only the first product of a purchase is used, even when a purchase covers several
        // products.
        if (purchase == null || purchase.getProducts().isEmpty())
        {
            productId_ = mProductId;
        }
        else
        {
            productId_ = purchase.getProducts().get(0);
        }

        PurchaseState state = PurchaseState.CANCELED;
        String signature = "";
        String signedData = "";
        String additionalData = "";

        // With no product ID at all, the entry is still added, using the text "null" and the
        // CANCELED state.
        if (productId_ != null)
        {
            // A pending product counts as settled once it is applied successfully.
            if (success && !mPendingProductSkus.isEmpty())
            {
                mPendingProductSkus.remove(productId_);
            }

            if (success)
            {
                // Restore sessions report RESTORED. Every other session, including
                // CollectForgotten and a purchase flow, reports PURCHASED.
                state = mMode == SessionMode.Restore ? PurchaseState.RESTORED : PurchaseState.PURCHASED;
            }

            if (purchase != null)
            {
                // Android's Base64.DEFAULT output can contain line breaks, so consumers must split
                // on the separator rather than on fixed lengths.
                signature = Base64.encodeToString(purchase.getSignature().getBytes(), Base64.DEFAULT);

                // Receipt format: base64(signature) followed by "|" and base64(original JSON).
                signedData = signature + "|" +
                        Base64.encodeToString(purchase.getOriginalJson().getBytes(), Base64.DEFAULT);

                // Additional data carries the receipt plus the old product details, if known
                final SkuDetails sku = _getSkuDetails_old(productId_);
                // The additional data extends the receipt with a third "|" part only when legacy
                // details are cached; otherwise it stays empty.
                if (sku != null)
                    additionalData = signedData + "|" + Base64.encodeToString(sku.getOriginalJson().getBytes(), Base64.DEFAULT);
            }
        }

        // Save the product data and its state
        mPurchasingProductsData.add(productId_ == null ? "null" : productId_);
        // The item data slot is always empty here, even though purchase calls receive itemData.
        mPurchasingStatesData.add(state);
        mPurchasingItemsData.add("");
        // The bytes are empty when there is no purchase or no product ID.
        mPurchasingReceiptsData.add(signedData.getBytes());
        mPurchasingAdditionalData.add(additionalData);
    }

    /**
     * Linear search of the cache; returns null when the product was never fetched.
     */
    public ProductDetails _getPurchaseDetails(final String productId)
    {
        for (final ProductDetails inv : mDetails)
        {
            if (inv.getProductId().equals(productId))
            {
                return inv;
            }
        }
        return null;
    }

    /**
     * Linear search of the legacy cache; returns null when the SKU was never fetched.
     */
    public SkuDetails _getSkuDetails_old(final String productId)
    {
        for (final SkuDetails inv : mDetailsOld)
        {
            if (inv.getSku().equals(productId))
            {
                return inv;
            }
        }
        return null;
    }

    /**
     * Runs up to three steps, re-entering itself after each asynchronous lookup with that lookup's
     * flag turned off. First it fetches legacy SKU details if missing, then product details if
     * missing, then launches the store's purchase screen. A success leaves the session open for
     * the purchases-updated listener; every failure path applies a cancelled result and closes the
     * session.
     */
    public void _initiatePurchaseFlow(String productId, final String productType, final List<String> oldProductIds, final boolean allowGetProductInfo, final boolean allowGetOldProductInfo)
    {
        AMTActivity.log(TAG, "initiatePurchaseFlow()");
        // A null client (setup failed or disconnected) skips to the cancelled result at the end.
        mBillingWrapper.whenConnected("_initiatePurchaseFlow", billing ->
        {
            if (billing != null)
            {
                try
                {
                    final String productId_ = productId;

                    // Marks this attempt so that an ERROR response in the purchases-updated
                    // listener is reported as pending.
                    mIsPurchasingPendingProduct = mPendingProductSkus.contains(productId_);

                    final AMTActivity amtActivity = AMTActivity.get();
                    // Without an activity, no flow can be launched; this falls to the error report
                    // below.
                    if (amtActivity != null)
                    {
                        // In case old product is supported - but does not present on startup, perform its load
                        if ((_getSkuDetails_old(productId_) == null) && allowGetOldProductInfo)
                        {
                            billing.querySkuDetailsAsync(
                                    SkuDetailsParams.newBuilder().setSkusList(new ArrayList<>(Collections.singletonList(productId))).setType(productType).build(), (res, list) ->
                                    {
                                        if (res.getResponseCode() != BillingClient.BillingResponseCode.OK)
                                        {
                                            AMTActivity.log(TAG, "Get old product info request (purchase flow) was failed: " + res.getDebugMessage());
                                        }

                                        if (list != null)
                                        {
                                            for (SkuDetails skuDetails : list)
                                            {
                                                if (_getSkuDetails_old(skuDetails.getSku()) == null)
                                                {
                                                    mDetailsOld.add(skuDetails);
                                                }
                                            }
                                        }

                                        // Re-entering with the legacy flag off means this lookup
                                        // runs at most once per purchase, whether it succeeds or
                                        // not.
                                        _initiatePurchaseFlow(productId_, productType, oldProductIds, allowGetProductInfo, false);
                                    });

                            // The session stays open; the re-entered call continues or closes it.
                            return;
                        }

                        // Find product for purchase
                        final ProductDetails product = _getPurchaseDetails(productId_);

                        // If the product found - do purchase
                        if (product != null)
                        {
                            // A purchase is launched only when the details are already cached.
                            final BillingFlowParams.ProductDetailsParams.Builder pdpBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(product);

                            if (product.getProductType().equals(BillingClient.ProductType.SUBS))
                            {
                                // Subscriptions need an offer token; the first offer is always
                                // used.
                                pdpBuilder.setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken());
                            }

                            // An OK result only means the screen opened; the outcome arrives in
                            // the listener set in init, which applies it and closes the session.
                            final BillingResult billingResult = billing.launchBillingFlow(amtActivity,
                                    BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(
                                                    ImmutableList.of(pdpBuilder.build()))
                                            .build());

                            final int response = billingResult.getResponseCode();
                            if (response == BillingClient.BillingResponseCode.OK)
                            {
                                return;
                            }

                            // A launch failure falls to the generic invalid-parameter error below.
                            AMTActivity.log(TAG, "launchBillingFlow() failed with response: " + response);
                        }
                        else if (allowGetProductInfo)
                        {
                            // Fetches the missing details for this one product, then re-enters to
                            // attempt the launch.
                            final ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(productId_)
                                            .setProductType(productType)
                                            .build()
                            );

                            billing.queryProductDetailsAsync(
                                    QueryProductDetailsParams.newBuilder()
                                            .setProductList(productList)
                                            .build(), (res, list) ->
                                    {
                                        if (res.getResponseCode() != BillingClient.BillingResponseCode.OK)
                                        {
                                            AMTActivity.log(TAG, "Get product info request (purchase flow) was failed: " + res.getDebugMessage());
                                        }

                                        for (ProductDetails prodDetails : list)
                                        {
                                            if (_getPurchaseDetails(prodDetails.getProductId()) == null)
                                            {
                                                mDetails.add(prodDetails);
                                            }
                                        }

                                        // The re-entered call runs with allowGetProductInfo false,
                                        // so a product the store does not return ends in the
                                        // invalid-parameter error instead of looping.
                                        _initiatePurchaseFlow(productId_, productType, oldProductIds, false, allowGetOldProductInfo);
                                    });

                            return;
                        }
                    }

                    // Fail at any case
                    mListener.onError(Google_Error_InvalidParam, "Initiate purchase flow failed");
                }
                catch (final Exception e)
                {
                    // Exceptions also fall through to the cancelled result below, so the session
                    // is always closed on this path.
                    mListener.onError(Google_Error_Unknown, "Initiate purchase flow exception: " + e.getLocalizedMessage());
                }
            }

            // Reached after each error and when there is no client; adds a CANCELED entry for
            // mProductId and closes the session.
            _applyPurchase(false, null);
            _closeSession();
        });
    }

    @Override
    public boolean isSubscriptionSupported()
    {
        return mIsSubscriptionSupported;
    }

    @Override
    public boolean isSubscriptionUpdateSupported()
    {
        return mIsSubscriptionUpdateSupported;
    }

    @FunctionalInterface
    public interface PurchasesCallback
    {
        /**
         * Receives the purchases list as the store returned it, which may be empty.
         */
        void onPurchases(final List<Purchase> purchases);
    }

    @FunctionalInterface
    public interface BillingClientCallback
    {
        /**
         * Receives the connected client, or null when the connection could not be set up or was
         * lost.
         */
        void onClient(BillingClient billingClient);
    }

    /**
     * Runs the two queries one after the other, waiting for in-app results before asking for
     * subscriptions. The combined list holds in-app purchases first, then subscriptions.
     */
    public void _queryAllPurchases(final PurchasesCallback cb)
    {
        _queryPurchases(BillingClient.ProductType.INAPP, inapp ->
        {
            _queryPurchases(BillingClient.ProductType.SUBS, subs ->
            {
                final List<Purchase> purchases = new ArrayList<>();
                purchases.addAll(inapp);
                purchases.addAll(subs);

                cb.onPurchases(purchases);
            });
        });
    }

    /**
     * A failed response is only logged, and the returned list is still passed on. Without a client
     * the callback gets an empty list, so callers always continue.
     */
    public void _queryPurchases(final String productType, final PurchasesCallback cb)
    {
        mBillingWrapper.whenConnected("_queryPurchases", billing ->
        {
            if (billing != null)
            {
                billing.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(productType).build(), (queryResult, queryList) ->
                        {
                            if (queryResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                            {
                                AMTActivity.log(TAG, "Fail to query purchases with type " + productType + ". Error msg: " + queryResult.getDebugMessage());
                            }

                            cb.onPurchases(queryList);
                        });
            }
            else
            {
                cb.onPurchases(new ArrayList<>());
            }
        });
    }

    /**
     * Relies only on cached details; a product never fetched is treated as not a subscription.
     */
    public boolean _isSubscription(final String productId)
    {
        for (final ProductDetails prodDetails : mDetails)
        {
            if (prodDetails.getProductId().equals(productId))
            {
                return prodDetails.getProductType().equals(BillingClient.ProductType.SUBS);
            }
        }

        return false;
    }

    @Override
    public boolean requestProductInfo(final String[] inApp, final String[] subs, final long finishCallbackAddress)
    {
        if (!_startSession(SessionMode.GetProductInfo, finishCallbackAddress, null, null))
        {
            return false;
        }

        mBillingWrapper.whenConnected("requestProductInfo", billing ->
        {
            // When there is no client or this feature check does not return OK, the session closes
            // right away and whatever the lists hold, normally nothing, is delivered.
            if (billing != null && billing.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                final List<QueryProductDetailsParams.Product> inAppList = new ArrayList<>(inApp.length);

                for (final String productId : inApp)
                {
                    inAppList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
                }

                billing.queryProductDetailsAsync(
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(inAppList)
                                .build(),
                        new ProductInfoListener(this, BillingClient.ProductType.INAPP, () ->
                        {
                            // Subscriptions are queried only after the in-app chain finishes, so
                            // the two listeners never append to the shared lists at the same time.
                            if (subs.length > 0)
                            {
                                mBillingWrapper.whenConnected("requestProductInfo2", billing2 ->
                                {
                                    if (billing2 != null)
                                    {
                                        final List<QueryProductDetailsParams.Product> subsList = new ArrayList<>(subs.length);

                                        for (final String productId : subs)
                                        {
                                            subsList.add(QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(productId)
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build());
                                        }

                                        billing2.queryProductDetailsAsync(
                                                QueryProductDetailsParams.newBuilder()
                                                        .setProductList(subsList)
                                                        .build(),
                                                new ProductInfoListener(this, BillingClient.ProductType.SUBS, () -> _closeSession()));
                                    }
                                    else
                                    {
                                        _closeSession();
                                    }
                                });
                            }
                            else
                            {
                                _closeSession();
                            }
                        }));
            }
            else
            {
                _closeSession();
            }
        });

        return true;
    }

    @Override
    public boolean restorePurchases(final long finishCallbackAddress)
    {
        if (!_startSession(SessionMode.Restore, finishCallbackAddress, null, null))
        {
            return false;
        }

        try
        {
            _queryAllPurchases((purchases) ->
            {
                for (final Purchase inv : purchases)
                {
                    if (inv.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    {
                        _applyPurchase(true, inv);
                    }
                }
                _closeSession();
            });
        }
        catch (final Exception e)
        {
            AMTActivity.log(TAG, "Fail to restore purchases, exception occured: " + e.getLocalizedMessage());
            _closeSession();
        }

        return true;
    }

    @Override
    public boolean collectForgotten(final long finishCallbackAddress)
    {
        if (!_startSession(SessionMode.CollectForgotten, finishCallbackAddress, null, null))
        {
            return false;
        }

        try
        {
            for (final Purchase p : mForgottenPurchases)
            {
                _applyPurchase(true, p);
            }
            _closeSession();

            mForgottenPurchases.clear();
        }
        catch (final Exception e)
        {
            AMTActivity.log(TAG, "Fail to collect forgotten purchases, exception occurred: " + e.getLocalizedMessage());
            _closeSession();
        }

        return true;
    }

    /**
     * @return true on success, false otherwise
     */
    @Override
    public boolean consumePurchase(final String productId, final String itemData, final long finishCallbackAddress)
    {
        // Check errors
        if (finishCallbackAddress == 0)
        {
            mListener.onError(Google_Error_InvalidParam, "Finish callback address is invalid");
        }

        if (AMTActivity.get() == null)
        {
            mListener.onError(Google_Error_InvalidParam, "Activity not exists");
        }

        // Each failed check above goes through onError first, and a failed onPurchaseConsumed is
        // then sent right away.
        if (mListener.hasError())
        {
            // Don't continue if has error
            mListener.onPurchaseConsumed(productId, false, itemData, finishCallbackAddress);
            return false;
        }

        try
        {
            AMTActivity.log(TAG, "Consuming start for product: '" + productId);

            _queryAllPurchases((purchases) ->
            {
                for (final Purchase inv : purchases)
                {
                    // Only purchases that contain the product and are in the PURCHASED state
                    // qualify; pending ones are skipped.
                    if (!inv.getProducts().contains(productId) || inv.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                    {
                        continue;
                    }

                    // An already acknowledged subscription counts as consumed without another
                    // store call.
                    if (_isSubscription(productId) && inv.isAcknowledged())
                    {
                        mListener.onPurchaseConsumed(productId, true, itemData, finishCallbackAddress);
                    }
                    else
                    {
                        _consumeAsync(productId, inv.getPurchaseToken(), itemData, finishCallbackAddress);
                    }

                    // Only the first matching purchase is handled, even if several qualify.
                    return;
                }

                AMTActivity.log(TAG, "Product to consume not found: " + productId);
                mListener.onPurchaseConsumed(productId, false, itemData, finishCallbackAddress);
            });

            // True means the query was scheduled, not that anything was consumed.
            return true;
        }
        catch (final Exception e)
        {
            AMTActivity.log(TAG, "Fail to consume product '" + productId + "', exception occured: "
                    + e.getLocalizedMessage());
        }

        AMTActivity.log(TAG, "Fail to consume product " + productId);

        mListener.onPurchaseConsumed(productId, false, itemData, finishCallbackAddress);
        return false;
    }

    /**
     * Sends a subscription token to acknowledgePurchase and an in-app token to consumeAsync.
     * Either way, the caller gets success only when the store answers OK.
     */
    private void _consumeAsync(final String productId, final String purchaseToken,
                               final String itemData, final long finishCallbackAddress)
    {
        try
        {
            AMTActivity.log(TAG, "_consumeAsync()");

            // A repeated token returns without any onPurchaseConsumed call for the second request.
            if (mTokensToBeConsumed == null)
            {
                mTokensToBeConsumed = new HashSet<>();
            }
            else if (mTokensToBeConsumed.contains(purchaseToken))
            {
                AMTActivity.log(TAG, "Token was already scheduled to be consumed - skipping...");
                return;
            }

            mTokensToBeConsumed.add(purchaseToken);

            mBillingWrapper.whenConnected("_consumeAsync", billing ->
            {
                if (billing == null)
                {
                    mListener.onPurchaseConsumed(productId, false, itemData, finishCallbackAddress);
                    return;
                }

                // Decided from cached details, so a product missing from mDetails is treated as
                // in-app and consumed.
                if (_isSubscription(productId))
                {
                    billing.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), result ->
                    {
                        AMTActivity.log(TAG, "onAcknowledgePurchaseResponse() skuId = " + productId + ", result.getResponseCode() = " + result.getResponseCode());
                        mListener.onPurchaseConsumed(productId, result.getResponseCode() == BillingClient.BillingResponseCode.OK, itemData, finishCallbackAddress);
                    });
                }
                else
                {
                    billing.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                            (billingResult, purchaseToken_) ->
                            {
                                AMTActivity.log(TAG, "onConsumeResponse() skuId = " + productId + ", purchaseToken = " + purchaseToken_ + ", result.getResponseCode() = " + billingResult.getResponseCode());
                                mListener.onPurchaseConsumed(productId, billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, itemData, finishCallbackAddress);
                            });
                }
            });
        }
        catch (final Exception exception)
        {
            // A synchronous failure is reported as not consumed; the token stays marked as
            // scheduled.
            mListener.onPurchaseConsumed(productId, false, itemData, finishCallbackAddress);
        }
    }

    @Override
    public boolean setTestMode(final boolean enable)
    {
        // No matter
        return false;
    }

    @Override
    public String getErrorDesc(final int errId)
    {
        if (errId == Google_Error_InvalidParam)
        {
            return "Google Error: Invalid Param";
        }
        if (errId == Google_Error_InvalidState)
        {
            return "Google Error: Invalid State";
        }
        if (errId == Google_Error_Unknown)
        {
            return "Google Error: Unknown";
        }
        if (errId == Google_Error_BillingServiceNotConnected)
        {
            return "Google: Service Not Connected";
        }
        if (errId == Google_Error_BillingServiceUnavailable)
        {
            return "Google: Service Unavailable";
        }
        if (errId == Google_PurchasePending)
        {
            return "Google: Purchase Is Pending";
        }
        if (errId == Google_Cancelled_ByUser)
        {
            return "Google: Cancelled By User";
        }

        return "Google: Invalid Error Code";
    }

    @Override
    public boolean openSubscriptionSettings()
    {
        final AMTActivity activity = AMTActivity.get();
        if (activity == null)
        {
            return false;
        }

        try
        {
            final String url = "https://play.google.com/store/account/subscriptions?package=" + activity.getAppParams().bundleId;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (final Exception exc)
        {
            AMTActivity.log(TAG, "Exception was thrown while opening subscription settings: " + exc.getLocalizedMessage());
            // The user sees a short toast, since the false return value does not tell the caller
            // what went wrong.
            Toast.makeText(activity.getApplicationContext(), "Cant open the browser", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    public boolean _startPurchaseImpl(final String productId, final String itemData, final String oldProductId,
                                      final long finishCallbackAddress, final boolean isSubscription)
    {
        if (!_startSession(SessionMode.Purchase, finishCallbackAddress, productId, itemData))
        {
            return false;
        }

        try
        {
            mProductIsSubscription = isSubscription;
            if (isSubscription)
            {
                // An empty or null old product ID becomes a null list.
                final List<String> oldSkus = oldProductId != null && oldProductId.length() > 0 ? new ArrayList<>(Collections.singletonList(oldProductId)) : null;
                _initiatePurchaseFlow(productId, BillingClient.ProductType.SUBS, oldSkus, true, true);
            }
            else
            {
                _initiatePurchaseFlow(productId, BillingClient.ProductType.INAPP, null, true, true);
            }
        }
        catch (final Exception e)
        {
            AMTActivity.log(TAG, "Fail to start purchase for '" + productId + "', exception occured: " + e.getLocalizedMessage());
            // If starting the flow throws, the session closes and reports an empty result, but
            // true is still returned because the session was accepted.
            _closeSession();
        }

        return true;
    }

    public boolean _startSession(final SessionMode mode, final long finishCallbackAddress,
                                 final String productId, final String itemData)
    {
        AMTActivity.log(TAG, "Starting session for mode '" + mode + "'" +
                (productId != null ? " and product '" + productId + "'" : ""));

        boolean is_ok = true;

        // Check if busy
        if (isBusy())
        {
            // A request made while busy is rejected without touching the running session's state.
            mListener.onError(Google_Error_InvalidState, "System is busy. Mode: " + mMode);
            is_ok = false;
        }

        // Check if the mode is valid
        if (mode != SessionMode.Purchase && mode != SessionMode.Restore
                && mode != SessionMode.GetProductInfo && mode != SessionMode.CollectForgotten)
        {
            AMTActivity.log(TAG, "Couldn't start session, invalid mode!");
            mListener.onError(Google_Error_InvalidParam, "Invalid mode: " + mMode);
            is_ok = false;
        }

        // Check for callback
        if (finishCallbackAddress == 0)
        {
            mListener.onError(Google_Error_InvalidParam, "Invalid callback address");
            is_ok = false;
        }

        // Check parameters
        if (mode == SessionMode.Purchase)
        {
            // An empty itemData is allowed; only a null itemData or an empty product ID is
            // rejected.
            if (productId == null || productId.equals("") || itemData == null)
            {
                AMTActivity.log(TAG, "Invalid params for purchasing!");
                mListener.onError(Google_Error_InvalidParam, "Invalid product");
                is_ok = false;
            }
        }

        // Check if the activity exists
        if (AMTActivity.get() == null)
        {
            // A missing activity does not set is_ok, but it skips acceptance, so the session is
            // rejected all the same.
            AMTActivity.log(TAG, "Couldn't continue, activity not exists!");
            mListener.onError(Google_Error_InvalidState, "Activity not exists");
        }
        else
        {
            // Accept the request, if there is no errors
            if (is_ok)
            {
                // Opening a session only records these three values; the caller starts the
                // asynchronous work.
                mMode = mode;
                mFinishCallbackAddress = finishCallbackAddress;
                mProductId = productId;
                return true;
            }
        }

        // There was an error - let the caller know about this
        if (finishCallbackAddress != -1)
        {
            // For address 0 the finish callback is still sent here, since only -1 suppresses it.
            if (mode == SessionMode.Purchase)
            {
                if (productId != null && itemData != null)
                {
                    // Example: a busy system with product "a" and item "x" gives one product "a",
                    // state CANCELED, item "x", one empty receipt and a zero-length additional
                    // array.
                    mListener.onPurchaseFinish(new String[]{productId},
                            new PurchaseState[]{PurchaseState.CANCELED},
                            new String[]{itemData},
                            new byte[][]{new byte[0]},
                            new String[0],
                            finishCallbackAddress);
                }
                else
                {
                    mListener.onPurchaseFinish(new String[0],
                            new PurchaseState[0],
                            new String[0],
                            new byte[][]{},
                            new String[0],
                            finishCallbackAddress);
                }
            }
            else if (mode == SessionMode.CollectForgotten || mode == SessionMode.Restore)
            {
                // Rejected restore and collect sessions report empty arrays.
                mListener.onPurchaseFinish(new String[0], new PurchaseState[0], new String[0], new byte[][]{}, new String[0], finishCallbackAddress);
            }
            else if (mode == SessionMode.GetProductInfo)
            {
                mListener.onRequestProductInfoFinish(new String[0], new String[0], new String[0], new boolean[0], finishCallbackAddress);
            }
            else
            {
                AMTActivity.log(TAG, "Fail to call callback. Unknown mode: " + mode);
            }
        }
        else
        {
            AMTActivity.log(TAG, "Fail to call callback. Complete listener does not exists!");
        }
        // Returning false means the caller has already been told through the callbacks above.
        return false;
    }

    private void _closeSession()
    {
        try
        {
            // An idle mode (None) sends nothing, so stray calls only clear the lists.
            if (mFinishCallbackAddress != -1)
            {
                if (mMode == SessionMode.Purchase || mMode == SessionMode.Restore || mMode == SessionMode.CollectForgotten)
                {
                    mListener.onPurchaseFinish(mPurchasingProductsData.toArray(new String[0]),
                            mPurchasingStatesData.toArray(new PurchaseState[0]),
                            mPurchasingItemsData.toArray(new String[0]),
                            mPurchasingReceiptsData.toArray(new byte[0][]),
                            mPurchasingAdditionalData.toArray(new String[0]),
                            mFinishCallbackAddress);
                }
                else if (mMode == SessionMode.GetProductInfo)
                {
                    // Unboxes the owned flags, because the listener takes a primitive boolean
                    // array.
                    final boolean[] ownedSubscriptions = new boolean[mProductsRequestedOwnedSubscriptions.size()];
                    for (int i = 0; i < mProductsRequestedOwnedSubscriptions.size(); i++)
                    {
                        ownedSubscriptions[i] = mProductsRequestedOwnedSubscriptions.get(i);
                    }
                    mListener.onRequestProductInfoFinish(mProductsRequestedSkus.toArray(new String[0]),
                            mProductsRequestedTitles.toArray(new String[0]),
                            mProductsRequestedPrices.toArray(new String[0]),
                            ownedSubscriptions,
                            mFinishCallbackAddress);
                }
            }
        }
        catch (final Exception e)
        {
            e.printStackTrace();
            AMTActivity.log(TAG, "Exception '" + e.getLocalizedMessage() + "' was thrown while call complete listener!");
        }

        // Cached details, pending SKUs and forgotten purchases are kept; only per-session results
        // are cleared.
        mProductsRequestedSkus.clear();
        mProductsRequestedTitles.clear();
        mProductsRequestedPrices.clear();
        mProductsRequestedOwnedSubscriptions.clear();

        mPurchasingProductsData.clear();
        mPurchasingStatesData.clear();
        mPurchasingItemsData.clear();
        mPurchasingReceiptsData.clear();
        mPurchasingAdditionalData.clear();

        mFinishCallbackAddress = 0;
        mProductId = null;
        mProductIsSubscription = false;
        mMode = SessionMode.None;
        // mMode returning to None is what makes isBusy false again.
        mIsPurchasingPendingProduct = false;
    }

    public enum SessionMode
    {
        None,

        // Normal modes
        Purchase,
        Restore,
        GetProductInfo,
        CollectForgotten;

        /**
         * Returns a fresh array on each call, listing every value, including None.
         */
        public static SessionMode[] allModes()
        {
            return new SessionMode[]{None, Purchase, Restore, GetProductInfo, CollectForgotten};
        }
    }

    /**
     * An inner class, so that it can reach the outer mListener and the subscription flags. It
     * queues callbacks until the connection is set up, and then calls each of them with the client
     * or with null.
     */
    public class BillingConnection
    {
        /**
         * Set by initialize and cleared by disconnect; the setup callback checks it for null
         * because disconnect can run before setup finishes.
         */
        public BillingClient billingClient;
        /**
         * True only between a successful setup and the next disconnect or service loss;
         * whenConnected uses it to decide whether to call back at once.
         */
        public boolean connected;
        /**
         * Callbacks waiting for the connection; each one is called exactly once per drain, then
         * removed.
         */
        public final List<BillingClientCallback> pendingCallbacks;

        /**
         * Queued callbacks are dropped without being called.
         */
        public void disconnect()
        {
            connected = false;
            pendingCallbacks.clear();

            if (billingClient != null)
            {
                billingClient.endConnection();
                billingClient = null;
            }
        }

        /**
         * Any previous client is ended first, so only one client is ever held.
         */
        public void initialize(final BillingClient newClient, final BillingClientCallback initCallback)
        {
            disconnect();
            billingClient = newClient;
            connect(initCallback, "init");
        }

        /**
         * Queues the callback and starts connecting unless a connection attempt is already in
         * progress, so requests made during connection share one attempt. With no client, it
         * reports unavailability and gives the callback null at once.
         */
        public final void connect(final BillingClientCallback callback, final String source)
        {
            AMTActivity.log(TAG, "Start connecting service: " + source);

            if (billingClient != null)
            {
                if (callback != null)
                    pendingCallbacks.add(callback);

                if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTING)
                {
                    billingClient.startConnection(new BillingClientStateListener()
                    {
                        @Override
                        public void onBillingSetupFinished(final BillingResult billingResult)
                        {
                            final int responseCode = billingResult.getResponseCode();

                            AMTActivity.log(TAG, "onBillingSetupFinished() Response code: " + responseCode);

                            // A client cleared by disconnect during setup counts as not connected.
                            connected = (responseCode == BillingClient.BillingResponseCode.OK) && (billingClient != null);

                            if (connected)
                            {
                                // The BillingClient is ready. You can query purchases here.
                                mIsSubscriptionSupported =
                                        mInitialParam_subsSupported
                                                &&
                                                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode()
                                                        == BillingClient.BillingResponseCode.OK;

                                mIsSubscriptionUpdateSupported =
                                        mInitialParam_subsSupported
                                                &&
                                                billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).getResponseCode()
                                                        == BillingClient.BillingResponseCode.OK;
                            }
                            else
                            {
                                if (mListener != null)
                                {
                                    // BILLING_UNAVAILABLE maps to the unavailable error; every
                                    // other failure code maps to not connected.
                                    final int errorCode =
                                            responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
                                                    ? Google_Error_BillingServiceUnavailable
                                                    : Google_Error_BillingServiceNotConnected;

                                    mListener.onError(errorCode, "source: " + source
                                            + ", code: " + responseCode);
                                }
                            }

                            // Report to all awaiting (or just connected right now :) )
                            final List<BillingClientCallback> callbacks_ = new ArrayList<>(pendingCallbacks);
                            // The queue is copied and cleared before the callbacks run, so a
                            // callback that queues new work through whenConnected adds to a fresh
                            // list and is not dropped or run twice.
                            pendingCallbacks.clear();

                            for (final BillingClientCallback cb : callbacks_)
                            {
                                // Each waiting callback gets null when the connection failed, so
                                // callers can close their sessions.
                                cb.onClient(connected ? billingClient : null);
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected()
                        {
                            // Try to restart the connection on the next request to
                            // Google Play by calling the startConnection() method.
                            AMTActivity.log(TAG, "onBillingServiceDisconnected()");

                            // Clearing the flag makes the next whenConnected start a new
                            // connection.
                            connected = false;

                            // Report to all awaiting (or just connected right now :) )
                            if (!pendingCallbacks.isEmpty())
                            {
                                // An error is reported only when callbacks were waiting; a loss
                                // while idle is only logged.
                                final List<BillingClientCallback> callbacks_ = new ArrayList<>(pendingCallbacks);
                                pendingCallbacks.clear();

                                if (mListener != null)
                                {
                                    mListener.onError(PurchaseCenter_impl_google.Google_Error_BillingServiceNotConnected, "onBillingServiceDisconnected");
                                }

                                for (final PurchaseCenter_impl_google.BillingClientCallback cb : callbacks_)
                                {
                                    cb.onClient(null);
                                }
                            }
                        }
                    });
                }
            }
            else
            {
                if (mListener != null)
                {
                    mListener.onError(PurchaseCenter_impl_google.Google_Error_BillingServiceUnavailable, "source: " + source);
                }
                if (callback != null)
                    callback.onClient(null);
            }
        }

        /**
         * When connected, the callback runs synchronously before this method returns; otherwise it
         * runs later from the setup result. Callers must handle both timings.
         */
        public void whenConnected(final String source, final BillingClientCallback callback)
        {
            if (connected)
            {
                // Do not save listener - just report to them
                if (callback != null)
                    callback.onClient(billingClient);
            }
            else
            {
                // Save listener and connect
                connect(callback, source);
            }
        }

        {
            // Instance initializer shared by every constructor: an empty queue and not connected.
            pendingCallbacks = new ArrayList<>();
            connected = false;
        }
    }
}

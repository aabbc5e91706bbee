/*
 * Stand-in for BillingClient of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to StoreStandIn in place of the store's billing service. Every answer comes later on the
 * main looper, as the library's do; the billing flow shows nothing and ends with the outcome that
 * StoreStandIn holds (cancelled by the user unless a test set another).
 */
public class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType
    {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType
    {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
    }

    public static final class ConnectionState
    {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener mListener;

        private Builder()
        {
        }

        /**
         * The library's build refuses a builder on which this was not called; here nothing is
         * recorded and nothing checks it.
         */
        public Builder enablePendingPurchases()
        {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            mListener = listener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(mListener);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private int mConnectionState = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        mListener = listener;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    private static BillingResult ok()
    {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public int getConnectionState()
    {
        return mConnectionState;
    }

    /**
     * Setup here always succeeds, and onBillingServiceDisconnected is never called.
     */
    public void startConnection(final BillingClientStateListener listener)
    {
        mConnectionState = ConnectionState.CONNECTING;
        mHandler.post(() ->
        {
            mConnectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(ok());
        });
    }

    public void endConnection()
    {
        mConnectionState = ConnectionState.CLOSED;
    }

    /** The stand-in store supports every feature. */
    public BillingResult isFeatureSupported(String feature)
    {
        return ok();
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener)
    {
        final List<ProductDetails> list = new ArrayList<>();
        for (final QueryProductDetailsParams.Product product : params.mProductList)
        {
            final ProductDetails details = StoreStandIn.product(product.mProductId, product.mProductType);
            if (details != null)
            {
                list.add(details);
            }
        }
        mHandler.post(() -> listener.onProductDetailsResponse(ok(), list));
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener)
    {
        final List<SkuDetails> list = new ArrayList<>();
        for (final String sku : params.mSkusList)
        {
            final ProductDetails details = StoreStandIn.product(sku, params.mType);
            if (details != null)
            {
                list.add(new SkuDetails(details));
            }
        }
        mHandler.post(() -> listener.onSkuDetailsResponse(ok(), list));
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener)
    {
        final List<Purchase> list = new ArrayList<>();
        for (final Purchase purchase : StoreStandIn.sPurchases)
        {
            if (purchase.mProductType.equals(params.mProductType))
            {
                list.add(purchase);
            }
        }
        mHandler.post(() -> listener.onQueryPurchasesResponse(ok(), list));
    }

    /** Starts the flow for the first product; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params)
    {
        // Only the first entry is read, and its offer token and the activity are ignored; like
        // every call here, it does not check the connection state, whereas the library answers
        // SERVICE_DISCONNECTED when not connected.
        final ProductDetails product = params.mProductDetailsParamsList.get(0).mProductDetails;
        mHandler.post(() ->
        {
            final int code = StoreStandIn.sFlowResponse;
            final List<Purchase> purchases = new ArrayList<>();
            if (code == BillingResponseCode.OK)
            {
                purchases.add(StoreStandIn.addPurchase(product.getProductId(), product.getProductType(), StoreStandIn.sFlowPurchaseState));
            }
            mListener.onPurchasesUpdated(new BillingResult(code, ""), code == BillingResponseCode.OK ? purchases : null);
        });
        return ok();
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener)
    {
        final Purchase purchase = StoreStandIn.purchase(params.mPurchaseToken);
        StoreStandIn.sPurchases.remove(purchase);
        mHandler.post(() -> listener.onConsumeResponse(purchase != null ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, ""), params.mPurchaseToken));
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener)
    {
        final Purchase purchase = StoreStandIn.purchase(params.mPurchaseToken);
        if (purchase != null)
        {
            purchase.mAcknowledged = true;
        }
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(purchase != null ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "")));
    }
}

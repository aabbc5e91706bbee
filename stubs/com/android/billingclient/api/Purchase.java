/*
 * Stand-in for Purchase of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase
{
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    final String mProductType;
    private final List<String> mProducts;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    boolean mAcknowledged;

    Purchase(String productId, String productType, String purchaseToken, int purchaseState)
    {
        mProducts = Collections.singletonList(productId);
        mProductType = productType;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
    }

    public List<String> getProducts()
    {
        return mProducts;
    }

    public int getPurchaseState()
    {
        return mPurchaseState;
    }

    public String getPurchaseToken()
    {
        return mPurchaseToken;
    }

    public boolean isAcknowledged()
    {
        return mAcknowledged;
    }

    /** The stand-in signs nothing: a fixed text in the signature's place. */
    public String getSignature()
    {
        return "stand-in-signature";
    }

    public String getOriginalJson()
    {
        return "{\"productId\":\"" + mProducts.get(0) + "\",\"purchaseToken\":\"" + mPurchaseToken + "\"}";
    }
}

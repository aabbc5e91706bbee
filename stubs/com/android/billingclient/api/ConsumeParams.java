/*
 * Stand-in for ConsumeParams of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

public final class ConsumeParams
{
    final String mPurchaseToken;

    private ConsumeParams(String purchaseToken)
    {
        mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String mPurchaseToken;

        public Builder setPurchaseToken(String purchaseToken)
        {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build()
        {
            return new ConsumeParams(mPurchaseToken);
        }
    }
}

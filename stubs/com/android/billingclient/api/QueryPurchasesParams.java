/*
 * Stand-in for QueryPurchasesParams of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams
{
    final String mProductType;

    private QueryPurchasesParams(String productType)
    {
        mProductType = productType;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String mProductType;

        public Builder setProductType(String productType)
        {
            mProductType = productType;
            return this;
        }

        public QueryPurchasesParams build()
        {
            return new QueryPurchasesParams(mProductType);
        }
    }
}

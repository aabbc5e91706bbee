/*
 * Stand-in for SkuDetailsParams of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    final List<String> mSkusList;
    final String mType;

    private SkuDetailsParams(List<String> skusList, String type)
    {
        mSkusList = skusList;
        mType = type;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private List<String> mSkusList;
        private String mType;

        public Builder setSkusList(List<String> skusList)
        {
            mSkusList = skusList;
            return this;
        }

        public Builder setType(String type)
        {
            mType = type;
            return this;
        }

        public SkuDetailsParams build()
        {
            return new SkuDetailsParams(mSkusList, mType);
        }
    }
}

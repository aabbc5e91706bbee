/*
 * Stand-in for BillingFlowParams of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams
{
    public static final class ProductDetailsParams
    {
        final ProductDetails mProductDetails;
        final String mOfferToken;

        private ProductDetailsParams(Builder builder)
        {
            mProductDetails = builder.mProductDetails;
            mOfferToken = builder.mOfferToken;
        }

        public static Builder newBuilder()
        {
            return new Builder();
        }

        public static class Builder
        {
            private ProductDetails mProductDetails;
            private String mOfferToken;

            public Builder setProductDetails(ProductDetails productDetails)
            {
                mProductDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken)
            {
                mOfferToken = offerToken;
                return this;
            }

            public ProductDetailsParams build()
            {
                return new ProductDetailsParams(this);
            }
        }
    }

    final List<ProductDetailsParams> mProductDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> list)
    {
        mProductDetailsParamsList = list;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private List<ProductDetailsParams> mList;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list)
        {
            mList = list;
            return this;
        }

        /**
         * Unlike the library, whose build rejects an unset or empty product list, this accepts
         * either; launchBillingFlow then throws when it reads the first entry.
         */
        public BillingFlowParams build()
        {
            return new BillingFlowParams(mList);
        }
    }
}

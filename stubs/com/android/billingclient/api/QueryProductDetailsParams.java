/*
 * Stand-in for QueryProductDetailsParams of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams
{
    public static final class Product
    {
        final String mProductId;
        final String mProductType;

        private Product(Builder builder)
        {
            mProductId = builder.mProductId;
            mProductType = builder.mProductType;
        }

        public static Builder newBuilder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            private String mProductId;
            private String mProductType;

            public Builder setProductId(String productId)
            {
                mProductId = productId;
                return this;
            }

            public Builder setProductType(String productType)
            {
                mProductType = productType;
                return this;
            }

            public Product build()
            {
                return new Product(this);
            }
        }
    }

    final List<Product> mProductList;

    private QueryProductDetailsParams(List<Product> productList)
    {
        mProductList = productList;
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private List<Product> mProductList;

        public Builder setProductList(List<Product> productList)
        {
            mProductList = productList;
            return this;
        }

        /**
         * The library's build rejects an unset or empty product list; this accepts it, and a null
         * list then throws in queryProductDetailsAsync's loop.
         */
        public QueryProductDetailsParams build()
        {
            return new QueryProductDetailsParams(mProductList);
        }
    }
}

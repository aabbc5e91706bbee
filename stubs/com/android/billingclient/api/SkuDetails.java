/*
 * Stand-in for SkuDetails of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

public class SkuDetails
{
    private final String mOriginalJson;
    private final String mSku;

    SkuDetails(ProductDetails product)
    {
        mSku = product.getProductId();
        mOriginalJson = "{\"productId\":\"" + mSku + "\",\"type\":\"" + product.getProductType()
                + "\",\"title\":\"" + product.getTitle() + "\"}";
    }

    public String getSku()
    {
        return mSku;
    }

    public String getOriginalJson()
    {
        return mOriginalJson;
    }
}

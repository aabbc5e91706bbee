/*
 * Stand-in for BillingResult of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

public final class BillingResult
{
    private final int mResponseCode;
    private final String mDebugMessage;

    BillingResult(int responseCode, String debugMessage)
    {
        mResponseCode = responseCode;
        mDebugMessage = debugMessage;
    }

    public int getResponseCode()
    {
        return mResponseCode;
    }

    public String getDebugMessage()
    {
        return mDebugMessage;
    }
}

/*
 * Stand-in for ConsumeResponseListener of the Google Play billing library (com.android.billingclient,
 * served only as an AAR, and needing the store app's billing service, which this machine lacks).
 * Only the members that PurchaseCenter_impl_google and ProductInfoListener use.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

/*
 * Declares what a billing backend must provide: lifecycle hooks forwarded from the activity, then
 * purchase, subscription, consume, restore and product-info requests whose outcomes arrive through
 * CompleteListener. Request methods and listener callbacks share a long cppFuncPtr parameter; the
 * Xsolla implementation stores it per session and passes it back in the matching callback. getAPI
 * reports which backend an instance is.
 */
package com.evriren.billing;

import android.content.Intent;

import com.evriren.AMTActivity;

public interface PurchaseCenter_impl_base
{
    /**
     * Per-product outcome delivered in onPurchaseFinish.
     */
    public enum PurchaseState
    {
        PURCHASED,
        CANCELED,
        RESTORED
    }

    /**
     * Identifies a backend; NUM's ordinal equals the number of backend constants before it, so it
     * names no backend itself.
     */
    public enum API
    {
        DEFAULT,
        YOOKASSA,
        XSOLLA,
        NUM
    }

    public interface CompleteListener
    {
        /**
         * No-op listener that reports no error. The Xsolla implementation installs it on destroy,
         * so calls made by requests still in flight go nowhere.
         */
        public static final CompleteListener EMPTY = new CompleteListener() {
            @Override
            public boolean hasError() {
                return false;
            }

            @Override
            public void onError(int errorCode, String errorText) {}

            @Override
            public void onInitializationComplete() {}

            @Override
            public void onRequestProductInfoFinish(String[] productIds, String[] itemsTitle, String[] itemsPrice, boolean[] ownedSubscriptions, long cppFuncPtr) {}

            @Override
            public void onPurchaseFinish(String[] productIds, PurchaseState[] states, String[] itemData, byte[][] receipts, String[] additionalData, long cppFuncPtr) {}

            @Override
            public void onPurchaseConsumed(String productId, boolean consumed, String itemData, long cppFuncPtr) {}
        };

        public boolean hasError();
        public void onError (int errorCode, String errorText);
        public void onInitializationComplete ();
        public void onRequestProductInfoFinish(String[] productIds, String[] itemsTitle, String[] itemsPrice, boolean[] ownedSubscriptions, long cppFuncPtr);
        public void onPurchaseFinish (String[] productIds, PurchaseState[] states, String[] itemData, byte[][] receipts, String[] additionalData, long cppFuncPtr);
        public void onPurchaseConsumed (String productId, boolean consumed, String itemData, long cppFuncPtr);
    }

    public void init (CompleteListener listener);
    public void onStart (AMTActivity activity);
    public void onResume ();
    public void onPause ();
    public void onStop ();
    public void destroy ();

    public void onNewIntent (Intent intent);
    public void onActivityResult (int requestCode, int resultCode, Intent data);

    public boolean startPurchase (String productId, String extras, long cppFuncPtr);

    public boolean startSubscribe (String productId, String productName, String oldProductId, long cppFuncPtr);
    public boolean isSubscriptionSupported ();
    public boolean isSubscriptionUpdateSupported ();
    public boolean openSubscriptionSettings ();

    public boolean consumePurchase (String productId, String itemData, long cppFuncPtr);

    public boolean requestProductInfo (String[] purchaseIds, String[] subscriptionIds, long cppFuncPtr);

    public boolean restorePurchases (long cppFuncPtr);
    public boolean collectForgotten (long cppFuncPtr);

    public boolean isBusy ();

    public boolean processBackButtonPressed ();

    public boolean setTestMode (boolean testMode);

    /**
     * Turns an implementation-specific code, as passed to onError, into readable text.
     */
    public String getErrorDesc (int errorCode);
    public API getAPI ();
}

package com.evriren;

import android.content.Intent;

// SKELETON: the purchases issue replaces this with the real class.
public class PurchaseCenter
{
    public PurchaseCenter(AMTActivity activity) {}
    public void onStart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void destroy() {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public boolean processBackButtonPresssed() { return false; }
    public boolean changeAPI(int api) { return false; }
    public boolean collectForgotten(long callbackAddress) { return false; }
    public boolean consumePurchase(String id, String receipt, long callbackAddress) { return false; }
    public boolean isSubscriptionSupported() { return false; }
    public boolean isSubscriptionUpdateSupported() { return false; }
    public boolean openSubscriptionSettings() { return false; }
    public boolean requestProductInfo(String[] ids, String[] types, long callbackAddress) { return false; }
    public boolean restorePurchases(long callbackAddress) { return false; }
    public boolean setTestMode(boolean testMode) { return false; }
    public boolean startPurchase(String prodID, String prodType, long callbackAddress) { return false; }
    public boolean startSubscribe(String subsId, String planId, String oldProduct, long callbackAddress) { return false; }
}

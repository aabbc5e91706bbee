package com.evriren;

// SKELETON: the analytics issue replaces this with the real class.
public class AnalyticsCenter
{
    public AnalyticsCenter(AMTActivity activity) {}
    public void onResume() {}
    public void onPause() {}
    public String getAppsFlyerUID() { return ""; }
    public boolean generateInviteLink(String referrer, long callbackAddress) { return false; }
    public void logEvent(int type, String name, String jsonParams) {}
    public void logPurchase(int storeType, String sku, String currency, double price, String transactionId, String receipt) {}
    public void setConversionDataCallback(long callbackAddress) {}
    public void setCustomParam(int type, String name, String value) {}
    public boolean getConsentFlagValue(int flag) { return false; }
    public boolean consentShowPreferences() { return false; }
    public void logCrashlyticsMessage(String message) {}
    public void setCrashlyticsParams(String jsonParams) {}
}

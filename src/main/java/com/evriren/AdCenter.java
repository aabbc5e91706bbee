package com.evriren;

// SKELETON: the ads issue replaces this with the real class.
public class AdCenter
{
    public AdCenter(AMTActivity activity) {}
    public static String getTrackingUID() { return ""; }
    public void doAction(int action, String data) {}
    public boolean hasAd(int type, String placement, int threshold) { return false; }
    public void prepareAd(int type, String placement, long callbackAddress, int progressIndex) {}
    public void showAd(int type, String placement, long callbackAddress, int progressIndex) {}
    public void manualInitAds() {}
    public boolean isTapjoyReady() { return false; }
    public boolean isTapjoyReadyToSpend() { return false; }
    public boolean showTapjoy() { return false; }
    public boolean spendTapjoy(long amount) { return false; }
}

package com.evriren;

import com.evriren.analytics.AnalyticsService;
import com.evriren.analytics.ConsentService;
import com.evriren.analytics.IAnalytics;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Analytics: one backend per IAnalytics.Type (Num is none), following the activity's lifecycle.
 * Calls with a type go to that type's backend, purchases to all of them. The crash reporter is
 * Firebase's, the tracking id and conversion data are AppsFlyer's. Answers reach the engine on the
 * game thread.
 */
public class AnalyticsCenter
{
    static final String TAG = "AnalyticsCenter";

    private final AMTActivity mActivity;
    private final Map<IAnalytics.Type, IAnalytics> mBackends = new EnumMap<>(IAnalytics.Type.class);
    private final AnalyticsService mFirebase;
    private final AnalyticsService mAppsFlyer;
    private final ConsentService mConsent = new ConsentService();

    // Conversion data can come before the engine sets its callback; the last data waits for it.
    private long mConversionCallback = 0;
    private IAnalytics.ConversionDataType mConversionType = null;
    private String mConversionJson = null;

    public AnalyticsCenter(AMTActivity activity)
    {
        mActivity = activity;
        for (IAnalytics.Type type : IAnalytics.Type.values())
            if (type != IAnalytics.Type.Num)
                mBackends.put(type, new AnalyticsService(type));
        mFirebase = (AnalyticsService) mBackends.get(IAnalytics.Type.Firebase);
        mAppsFlyer = (AnalyticsService) mBackends.get(IAnalytics.Type.AppsFlyer);
        mAppsFlyer.setConversionListener(this::onConversionData);
        for (IAnalytics backend : mBackends.values())
            backend.init();
    }

    public void onResume()
    {
        for (IAnalytics backend : mBackends.values())
            backend.onResume();
    }

    public void onPause()
    {
        for (IAnalytics backend : mBackends.values())
            backend.onPause();
    }

    /** The backend that type names through IAnalytics.Type.fromInt; Num and unknown types have none. */
    private IAnalytics backend(int type)
    {
        return mBackends.get(IAnalytics.Type.fromInt(type));
    }

    public String getAppsFlyerUID()
    {
        return mAppsFlyer.getUID();
    }

    /** The first backend that takes the request makes the link. */
    public boolean generateInviteLink(String referrer, final long callbackAddress)
    {
        for (IAnalytics backend : mBackends.values())
        {
            if (backend.generateInviteLink(referrer, (ok, link) ->
                    mActivity.runInGameThread(() -> AMTRoot.onAnalyticsInviteLink(ok, link, callbackAddress))))
                return true;
        }
        return false;
    }

    public void logEvent(int type, String name, String jsonParams)
    {
        IAnalytics backend = backend(type);
        if (backend != null)
            backend.logEvent(name, jsonParams);
    }

    // IAnalytics takes the currency as the collection name, the sku as the item name and the
    // transaction id as the item id.
    public void logPurchase(int storeType, String sku, String currency, double price, String transactionId, String receipt)
    {
        for (IAnalytics backend : mBackends.values())
            backend.logPurchase(String.valueOf(storeType), currency, price, sku, transactionId);
    }

    public synchronized void setConversionDataCallback(long callbackAddress)
    {
        mConversionCallback = callbackAddress;
        sendConversionData();
    }

    private synchronized void onConversionData(IAnalytics.ConversionDataType type, String json)
    {
        mConversionType = type;
        mConversionJson = json;
        sendConversionData();
    }

    private void sendConversionData()
    {
        if (mConversionCallback == 0 || mConversionType == null)
            return;
        final int status = mConversionType.ordinal();
        final String json = mConversionJson;
        final long callbackAddress = mConversionCallback;
        mActivity.runInGameThread(() -> AMTRoot.onAnalyticsConversionData(status, json, callbackAddress));
    }

    public void setCustomParam(int type, String name, String value)
    {
        IAnalytics backend = backend(type);
        if (backend != null)
            backend.setCustomParam(name, value);
    }

    public boolean getConsentFlagValue(int flag)
    {
        return mConsent.getFlag(flag);
    }

    public boolean consentShowPreferences()
    {
        mActivity.runOnUiThread(mConsent::showPreferences);
        return true;
    }

    public void logCrashlyticsMessage(String message)
    {
        mFirebase.logMessage(message);
    }

    /** Each key of the JSON object becomes a custom key of the crash reports. */
    public void setCrashlyticsParams(String jsonParams)
    {
        try
        {
            JSONObject params = new JSONObject(jsonParams);
            for (Iterator<String> keys = params.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                mFirebase.setCustomKey(key, params.getString(key));
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to read crash report params: " + e.getLocalizedMessage());
        }
    }
}

/*
 * Stand-in for the analytics services behind the IAnalytics backends (Firebase with its crash
 * reporter, AppsFlyer with its user id and conversion data, Adjust, Facebook, MRGS, Dev2Dev), which
 * report to their own servers and can't be had here. One instance is the backend of one Type: it
 * keeps what it is sent, in order, as text; it answers an invite link request with a link for the
 * referrer; a run or a test hands it conversion data to report. Its answers come on the main looper,
 * as an SDK's callbacks do.
 */
package com.evriren.analytics;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnalyticsService implements IAnalytics
{
    public interface ConversionListener
    {
        void onConversionData(ConversionDataType type, String json);
    }

    private static final Map<Type, AnalyticsService> sInstances = new EnumMap<>(Type.class);

    /** The backend last made for that type, for a run or a test to read or drive. */
    public static synchronized AnalyticsService get(Type type)
    {
        return sInstances.get(type);
    }

    private final Type mType;
    private final String mUID = UUID.randomUUID().toString();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mSent = new ArrayList<>();
    private ConversionListener mConversionListener;

    public AnalyticsService(Type type)
    {
        mType = type;
        synchronized (AnalyticsService.class)
        {
            sInstances.put(type, this);
        }
    }

    private synchronized void keep(String call)
    {
        mSent.add(call);
    }

    /** What the backend was sent, e.g. "logEvent(level_up, {})". */
    public synchronized List<String> sent()
    {
        return new ArrayList<>(mSent);
    }

    @Override
    public void init()
    {
        keep("init()");
    }

    @Override
    public void onResume()
    {
        keep("onResume()");
    }

    @Override
    public void onPause()
    {
        keep("onPause()");
    }

    @Override
    public void setCustomParam(String param, String value)
    {
        keep("setCustomParam(" + param + ", " + value + ")");
    }

    @Override
    public boolean generateInviteLink(String referrer, InviteLinkListener listener)
    {
        keep("generateInviteLink(" + referrer + ")");
        mHandler.post(() -> listener.onResult(true, "https://invite.localhost/" + mType + "?referrer=" + referrer));
        return true;
    }

    @Override
    public void logEvent(String name, String params)
    {
        keep("logEvent(" + name + ", " + params + ")");
    }

    @Override
    public void logPurchase(String storeType, String collectionName, double price, String itemName, String itemId)
    {
        keep("logPurchase(" + storeType + ", " + collectionName + ", " + price + ", " + itemName + ", " + itemId + ")");
    }

    @Override
    public Type getType()
    {
        return mType;
    }

    /** The user id the service gave this install. */
    public String getUID()
    {
        return mUID;
    }

    public synchronized void setConversionListener(ConversionListener listener)
    {
        mConversionListener = listener;
    }

    /** The service's conversion data arrives. */
    public void reportConversionData(ConversionDataType type, String json)
    {
        mHandler.post(() -> mConversionListener.onConversionData(type, json));
    }

    /** The crash reporter's log line. */
    public void logMessage(String message)
    {
        keep("logMessage(" + message + ")");
    }

    /** The crash reporter's custom key. */
    public void setCustomKey(String key, String value)
    {
        keep("setCustomKey(" + key + ", " + value + ")");
    }
}

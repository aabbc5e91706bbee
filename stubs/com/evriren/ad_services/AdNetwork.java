/*
 * Stand-in for the ad networks' SDKs (the networks that AdServiceType names) and the offerwall's SDK
 * (Tapjoy), which can't be had here. One instance is one network or the offerwall. As a network it
 * loads an ad for any placement it is asked for, shows it and reports it finished, with a reward of
 * 1 for a rewarded video and 0 otherwise. As the offerwall it connects, keeps a currency balance that
 * completed offers add to (earn) and spending takes from. Its answers come on the main looper, as an
 * SDK's callbacks do.
 */
package com.evriren.ad_services;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNetwork
{
    public interface LoadListener
    {
        void onLoaded(boolean ok);
    }

    public interface FinishListener
    {
        void onFinished(int reward);
    }

    public interface BalanceListener
    {
        void onBalanceChanged();
    }

    public interface SpendListener
    {
        void onSpent(boolean ok);
    }

    private static final Map<String, AdNetwork> sInstances = new HashMap<>();

    /** The network or offerwall last made under that name, for a run or a test to drive. */
    public static synchronized AdNetwork get(String name)
    {
        return sInstances.get(name);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> mLoaded = new HashMap<>();
    private String mSettings;
    private BalanceListener mBalanceListener;
    private boolean mConnected = false;
    private long mBalance = 0;
    public final List<String> actions = new ArrayList<>();
    public int offerwallShown = 0;

    public AdNetwork(String name)
    {
        synchronized (AdNetwork.class)
        {
            sInstances.put(name, this);
        }
    }

    public synchronized void init(String settings)
    {
        mSettings = settings;
    }

    public synchronized void doAction(int action, String data)
    {
        actions.add(action + ":" + data);
    }

    public void load(AdVideoType kind, String placement, LoadListener listener)
    {
        mHandler.post(() ->
        {
            synchronized (this)
            {
                mLoaded.put(placement, loadedCount(placement) + 1);
            }
            listener.onLoaded(true);
        });
    }

    public synchronized int loadedCount(String placement)
    {
        Integer count = mLoaded.get(placement);
        return count == null ? 0 : count;
    }

    /** False, and nothing shown, when no ad is loaded for the placement. */
    public synchronized boolean show(AdVideoType kind, String placement, FinishListener listener)
    {
        int count = loadedCount(placement);
        if (count == 0)
            return false;
        mLoaded.put(placement, count - 1);
        mHandler.post(() -> listener.onFinished(kind == AdVideoType.avtRewarded ? 1 : 0));
        return true;
    }

    public void connect(String settings, BalanceListener listener)
    {
        mHandler.post(() ->
        {
            synchronized (this)
            {
                mSettings = settings;
                mBalanceListener = listener;
                mConnected = true;
            }
            listener.onBalanceChanged();
        });
    }

    public synchronized boolean isConnected()
    {
        return mConnected;
    }

    public synchronized long getBalance()
    {
        return mBalance;
    }

    public synchronized void showOfferwall()
    {
        offerwallShown++;
    }

    /** An offer completed in the offerwall. */
    public void earn(long amount)
    {
        mHandler.post(() ->
        {
            synchronized (this)
            {
                mBalance += amount;
            }
            mBalanceListener.onBalanceChanged();
        });
    }

    /** Refused when the balance is lower than the amount. */
    public void spend(long amount, SpendListener listener)
    {
        mHandler.post(() ->
        {
            boolean ok;
            synchronized (this)
            {
                ok = amount <= mBalance;
                if (ok)
                    mBalance -= amount;
            }
            listener.onSpent(ok);
            if (ok)
                mBalanceListener.onBalanceChanged();
        });
    }
}

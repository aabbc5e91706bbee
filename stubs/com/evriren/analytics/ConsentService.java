/*
 * Stand-in for the consent platform that asks the user which uses of their data they allow, which
 * can't be had here. It keeps a yes/no answer per consent flag, no until the user says yes (a run or
 * a test sets the answers), and shows its preferences screen by counting that it was shown.
 */
package com.evriren.analytics;

import java.util.HashMap;
import java.util.Map;

public class ConsentService
{
    private static ConsentService sInstance;

    /** The consent platform last made, for a run or a test to drive. */
    public static synchronized ConsentService get()
    {
        return sInstance;
    }

    private final Map<Integer, Boolean> mFlags = new HashMap<>();
    private int mShown = 0;

    public ConsentService()
    {
        synchronized (ConsentService.class)
        {
            sInstance = this;
        }
    }

    public synchronized boolean getFlag(int flag)
    {
        Boolean value = mFlags.get(flag);
        return value != null && value;
    }

    /** The user's answer, as given in the preferences screen. */
    public synchronized void setFlag(int flag, boolean value)
    {
        mFlags.put(flag, value);
    }

    public synchronized void showPreferences()
    {
        mShown++;
    }

    public synchronized int shownCount()
    {
        return mShown;
    }
}

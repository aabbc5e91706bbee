package com.evriren;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What the app tells about itself: its bundle id, and a device id that is made once and then kept
 * for the install.
 */
public class AppParams
{
    private static final String PREFS = "app_params";
    private static final String KEY_DEVICE_ID = "device_id";

    public final String bundleId;
    public final String deviceId;

    public AppParams(Context context)
    {
        bundleId = context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
    }
}

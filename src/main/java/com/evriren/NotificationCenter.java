package com.evriren;

import android.content.Context;
import android.content.Intent;

// SKELETON: the notifications issue replaces this with the real class.
public class NotificationCenter
{
    public NotificationCenter(AMTActivity activity) {}
    public void onResume() {}
    public void onNewIntent(Intent intent) {}
    public boolean local_schedule(Context context, String title, int hour, int minute, boolean repeat, boolean vibrate, String jsonData) { return false; }
    public void local_cancel(int id) {}
    public void local_cancelAll() {}
    public void push_register(long callbackAddress) {}
    public void setNotificationAvailabilityCallback(long callbackAddress) {}
}

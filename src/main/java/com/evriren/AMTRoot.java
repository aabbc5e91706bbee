/*
 * Connects a native game engine to the Android activity through static methods. The outward
 * methods check the single stored activity and then forward to its ad, analytics, purchase,
 * notification, game-center and social helpers. Calls that touch UI or start long work are posted
 * to the UI thread and re-check the activity when they run; the rest run on the caller's thread.
 * The `native` declarations at the end are the return path, and callback addresses given to the
 * outward methods are handed on unchanged as opaque longs. Shared state is the current activity, a
 * font table filled by `initFonts` and used by text fields and `renderText`, and a reused bitmap
 * into which `renderText` lays out, shrinks, truncates and draws text.
 */
package com.evriren;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AMTRoot
{
    /**
     * Callers receive these values as ordinals from `getNetType`, so reordering the constants
     * changes the integers they see. `getNetType` only returns `ntNoNet`, `ntWiFi`, `nt3G` and
     * `ntUnknown`.
     */
    public enum NetworkType
    {
        ntNoNet, // 0
        ntWiFi, // 1
        nt3G, // 2
        ntUnknown, // 3
        ntLAN, //4
        numNetTypes
    }

    /**
     * Holds the uptime in milliseconds at which the current `onAdReward` call started, and 0 when
     * no such call is running. It is set and cleared around the native call in
     * `onAdReward_tryToFixANR`, so other code can tell how long that call has been running.
     */
    public static long onAdRewardExecuteTime = 0;
    static final String TAG = "AMTRoot";
    /**
     * The one activity that every static method works through. Each method checks it for null, and
     * each posted Runnable checks it again, because the activity can be destroyed between posting
     * and running.
     */
    private static AMTActivity msActivity = null;

    /**
     * The instance only registers the activity in the static field. Creating a second `AMTRoot`
     * replaces the activity used by every static call.
     */
    public AMTRoot(AMTActivity activity)
    {
        msActivity = activity;
    }

    /**
     * Fields are cleared only when the activity being destroyed is the registered one. This way a
     * late destroy of an older activity does not wipe a newer one. Dropping the fonts and
     * recycling the text bitmap means `initFonts` must run again before text rendering or text
     * fields work.
     */
    public void onDestroy(AMTActivity activity)
    {
        if (msActivity == activity)
        {
            msActivity = null;
            msFonts = null;
            if (msTextBitmap != null)
                msTextBitmap.recycle();
            msTextBitmap = null;
        }
    }

    /**
     * Posted because ad actions touch UI. The inner null check covers an activity destroyed while
     * the task waited in the queue.
     */
    public static void adAction(final int action, final String data)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getAdCenter().doAction(action, data);
            }
        });
    }

    /**
     * Returns false both when there is no activity or analytics helper and when the helper itself
     * reports failure, so callers cannot tell these cases apart.
     */
    public static boolean analyticsGenerateInviteLink(String referrer, long callbackAddress)
    {
        if ((msActivity != null) && (msActivity.getAnalyticsCenter() != null))
            return msActivity.getAnalyticsCenter().generateInviteLink(referrer, callbackAddress);
        return false;
    }

    /**
     * Analytics calls run directly on the caller's thread, unlike ad and purchase calls. If there
     * is no activity or analytics helper they are dropped without any log.
     */
    public static void analyticsLogEvent(int eventType, String eventName, String jsonParams)
    {
        if ((msActivity != null) && (msActivity.getAnalyticsCenter() != null))
            msActivity.getAnalyticsCenter().logEvent(eventType, eventName, jsonParams);
    }

    public static void analyticsLogPurchase(int storeType, String sku, String currency, double price, String transactionId, String receipt)
    {
        if ((msActivity != null) && (msActivity.getAnalyticsCenter() != null))
            msActivity.getAnalyticsCenter().logPurchase(storeType, sku, currency, price, transactionId, receipt);
    }

    public static void analyticsSetConversionDataCallback(long callbackAddress)
    {
        if ((msActivity != null) && (msActivity.getAnalyticsCenter() != null))
            msActivity.getAnalyticsCenter().setConversionDataCallback(callbackAddress);
    }

    public static void analyticsSetCustomParam(int type, String name, String value)
    {
        if ((msActivity != null) && (msActivity.getAnalyticsCenter() != null))
            msActivity.getAnalyticsCenter().setCustomParam(type, name, value);
    }

    /**
     * Runs on the caller's thread. Unlike the analytics calls, it checks only the activity, not
     * the helper.
     */
    public static void cancelAllLocalNotifications()
    {
        if (msActivity != null)
            msActivity.getNotificationCenter().local_cancelAll();
    }

    public static void cancelLocalNotification(int id)
    {
        if (msActivity != null)
            msActivity.getNotificationCenter().local_cancel(id);
    }

    /**
     * The `isFinishing` check keeps a second exit request from calling `finish` again while the
     * activity is already closing.
     */
    public static void exitApp()
    {
        if ((msActivity != null) && (!msActivity.isFinishing()))
            msActivity.finish();
    }

    /**
     * A missing helper reads as false, the same as a flag that is not set.
     */
    public static boolean consentGetFlag(int flag)
    {
        if (msActivity != null && msActivity.getAnalyticsCenter() != null)
            return msActivity.getAnalyticsCenter().getConsentFlagValue(flag);
        return false;
    }

    public static boolean consentShowPreferences()
    {
        if (msActivity != null && msActivity.getAnalyticsCenter() != null)
            return msActivity.getAnalyticsCenter().consentShowPreferences();
        return false;
    }

    /**
     * The clip gets an empty label. True is returned only after `setPrimaryClip` completes. Any
     * exception, such as a null service, is logged and gives false.
     */
    public static boolean copyTextToClipboard(String text)
    {
        try
        {
            if (msActivity != null)
            {
                ClipboardManager clipboard = (ClipboardManager) msActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", text);
                clipboard.setPrimaryClip(clip);
                return true;
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to copy text to clipboard: " + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Forwarded on the caller's thread. Messages sent before an activity is registered are lost.
     */
    public static void crashlyticsLogMessage(String message)
    {
        if ((msActivity != null) && (msActivity.getAnalyticsCenter() != null))
            msActivity.getAnalyticsCenter().logCrashlyticsMessage(message);
    }

    public static void crashlyticsSetParams(String jsonParams)
    {
        if ((msActivity != null) && (msActivity.getAnalyticsCenter() != null))
            msActivity.getAnalyticsCenter().setCrashlyticsParams(jsonParams);
    }

    /**
     * Synchronous delegation to the activity's shared GL context setup; the result is the
     * activity's own success flag. `releaseContextForLoading` is the matching release.
     */
    public static boolean createContextForLoading()
    {
        if (msActivity == null)
            return false;
        return msActivity.createSharedGLContext();
    }

    /**
     * True only means the creation task was queued. If no fonts are loaded, or the activity is
     * gone by the time the task runs, no field appears and the caller is not told.
     */
    public static boolean createTextField(
            final int x, final int y, final int w, final int h,
            final String fontName, final int textSize, final int maxCharsCount,
            final String hint, final int hintColor,
            final long callbackAddress, final int align,
            final boolean isPassword, final boolean useDefaultColor, final boolean returnNewLine, final boolean fixedHeight)
    {
        if (msActivity == null)
            return false;
        // useDefaultColor is not forwarded to the field.
        msActivity.runOnUiThread(new CreateTextFieldTask(x, y, w, h, fontName, textSize, maxCharsCount, hint, hintColor, callbackAddress, align, isPassword, returnNewLine, fixedHeight));
        return true;
    }

    /**
     * Must run on the UI thread: it adds a view to the main layout, and `new Handler()` binds to
     * the current thread's looper. It returns without creating a field if no activity is
     * registered or the font table is unset.
     */
    public static void createTextFieldImpl(
            final int x, final int y, final int w, final int h,
            final String fontName, final int textSize, final int maxCharsCount,
            final String hint, final int hintColor,
            final long callbackAddress, final int align,
            final boolean isPassword, final boolean returnNewLine, final boolean fixedHeight)
    {
        if (msActivity == null)
            return;
        Hashtable<String, Typeface> fonts = msFonts;
        if (fonts == null)
            return;

        // An unknown name gives a null typeface, which is passed to the field as is. A null name
        // throws, because `Hashtable.get` does not accept null keys.
        final Typeface font = fonts.get(fontName);
        final TextInputField edit = new TextInputField(msActivity,
                font, textSize, maxCharsCount, hint, hintColor,
                callbackAddress, align, isPassword, returnNewLine, fixedHeight);
        ViewGroup viewGroup = msActivity.getMainLayout();
        // Width is always `w`. Height is `h` only for fixed-height fields; otherwise the field
        // wraps its content and the listener below centres it in the `h` box.
        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(w, fixedHeight ? h : RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        viewGroup.addView(edit, layoutParams);
        final ViewTreeObserver vto = edit.getViewTreeObserver();
        // Runs once after the first layout, when the real height is known, and then removes
        // itself. Without the removal, every later layout pass would shift the field again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                final int editHeight = edit.getHeight();
                // Moves the field by half the gap between the requested and real height. For
                // example, y=100, h=60 and a measured 40 give topMargin 110. A field taller than
                // `h` moves up: h=40 with height 60 shifts it by -10.
                layoutParams.topMargin += (h - editHeight) / 2;
                edit.setLayoutParams(layoutParams);
                vto.removeGlobalOnLayoutListener(this);
            }
        });

        // The 200 ms delay gives the view time to be laid out and attached before it receives
        // input.
        new Handler().postDelayed(() -> {
            try
            {
                // Send a synthetic tap (down + up) to the field.
                {
                    MotionEvent e;
                    // Both events are at local (0,0) with no meta state. A DOWN followed by an UP
                    // forms a tap that focuses the field.
                    e = MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
                    edit.dispatchTouchEvent(e);
                    e = MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
                    edit.dispatchTouchEvent(e);
                }
                // Selecting all existing text means the first keystroke replaces it. The later
                // `bringToFront` moves the field to the top of its parent's z-order, above views
                // added after it.
                edit.selectAll();
                new Handler().postDelayed(() -> edit.bringToFront(), 500);
            }
            catch (Exception e)
            {
                AMTActivity.log(TAG, "Exception was occurred in dispatchTouchEvent: " + e.getLocalizedMessage());
            }
        }, 200);

    }

    /**
     * Posted to the UI thread; the sleep-mode setting is applied only if the activity still exists
     * when the task runs.
     */
    public static void deviceBGModeEnable(final boolean enable)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                        msActivity.setSleepModeEnable(enable);
            }
        });
    }

    /**
     * Creates the field immediately on the calling thread instead of posting it, so the caller
     * must already be on the UI thread.
     */
    public static void createTextFieldNow(
            final int x, final int y, final int w, final int h,
            final String fontName, final int textSize, final int maxCharsCount,
            final String hint, final int hintColor,
            final long callbackAddress, final int align,
            final boolean isPassword, final boolean returnNewLine, final boolean fixedHeight)
    {
        createTextFieldInternal(x, y, w, h, fontName, textSize, maxCharsCount, hint, hintColor, callbackAddress, align, isPassword, returnNewLine, fixedHeight);
    }

    /**
     * Login, logout and share are all posted to the UI thread. Their results reach the caller only
     * through the helper's use of `callbackAddress`.
     */
    public static void facebookLogin(final long callbackAddress)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (msActivity != null)
                    msActivity.getFacebookManager().doLogin(callbackAddress);
            }
        });
    }

    public static void facebookLogout(final long callbackAddress)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (msActivity != null)
                    msActivity.getFacebookManager().doLogout(callbackAddress);
            }
        });
    }

    public static void facebookShare(final String title, final String link, final long callbackAddress)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (msActivity != null)
                    msActivity.getFacebookManager().doShare(title, link, callbackAddress);
            }
        });
    }

    /**
     * Game-center queries run synchronously on the caller's thread. They return the helper's
     * answer, or false when no helper exists.
     */
    public static boolean gameCenterGetFriends(long callbackAddress)
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().requestFriends(callbackAddress);
        return false;
    }

    /**
     * With no activity or helper, this returns an empty string rather than null; the other player
     * getters do the same.
     */
    public static String gameCenterGetPlayerEmail()
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().getPlayerEmail();
        return "";
    }

    public static String gameCenterGetPlayerId()
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().getPlayerId();
        return "";
    }

    public static String gameCenterGetPlayerName()
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().getPlayerName();
        return "";
    }

    public static boolean gameCenterIsLoggedIn()
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().isLoggedIn();
        return false;
    }

    public static boolean gameCenterIsSupported()
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().isSupported();
        return false;
    }

    public static boolean gameCenterLoadAchievements(long callbackAddress)
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().loadAchievements(callbackAddress);
        return false;
    }

    public static boolean gameCenterLoadGame(String name, long callbackAddress)
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().loadData(name, callbackAddress);
        return false;
    }

    /**
     * Login, logout, silent login and the status-checker setup are posted to the UI thread. The
     * other game-center calls run on the caller's thread.
     */
    public static void gameCenterLogin()
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if ((msActivity != null) && (msActivity.getGameCenter() != null))
                    msActivity.getGameCenter().login();
            }
        });
    }

    public static void gameCenterLogout()
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if ((msActivity != null) && (msActivity.getGameCenter() != null))
                    msActivity.getGameCenter().logout();
            }
        });
    }

    /**
     * True reports that the helper accepted the request; the outcome of the save comes later
     * through the callback address.
     */
    public static boolean gameCenterSaveGame(byte[] data, String name, long callbackAddress)
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().saveData(data, name, callbackAddress);
        return false;
    }

    public static void gameCenterSetStatusChecker(final long callbackAddress)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if ((msActivity != null) && (msActivity.getGameCenter() != null))
                    msActivity.getGameCenter().setLoggedInStatusCallbackAddress(callbackAddress);
            }
        });
    }

    public static boolean gameCenterShowAchievementsUI()
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().showAchievementsUI();
        return false;
    }

    public static boolean gameCenterShowLeaderboardsUI(String leaderboardId)
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().showLeaderboardsUI(leaderboardId);
        return false;
    }

    public static boolean gameCenterShowReviewUI()
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().showReviewUI();
        return false;
    }

    public static boolean gameCenterShowSettingsUI()
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().showSettingsUI();
        return false;
    }

    public static void gameCenterSilentLogin()
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if ((msActivity != null) && (msActivity.getGameCenter() != null))
                    msActivity.getGameCenter().silentLogin();
            }
        });
    }

    public static boolean gameCenterSubmitScoreToLeaderboard(long score, String leaderboardId)
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().submitScoreToLeaderboard(score, leaderboardId);
        return false;
    }

    public static boolean gameCenterUpdateAchievementProgress(String achievementId, double progress, long callbackAddress)
    {
        if ((msActivity != null) && (msActivity.getGameCenter() != null))
            return msActivity.getGameCenter().updateAchievementProgress(achievementId, progress, callbackAddress);
        return false;
    }

    /**
     * Free space in bytes, computed as available blocks times block size. For example, 1000 blocks
     * of 4096 bytes give 4,096,000. Any exception, such as a path that does not exist, gives -1.
     * The lint suppression covers the long-valued `StatFs` getters.
     */
    @SuppressLint("NewApi")
    public static long getAvailableStorageSpace(String path)
    {
        long space = -1;
        try
        {
            StatFs statFs = new StatFs(path);
            space = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AMTActivity.log(TAG, "Exception occured while getting available storage space: " + e.toString());
        }
        return space;
    }

    /**
     * Returns the first line of the kernel's cpu0 maximum-frequency file as written there, without
     * parsing. It returns "" if the file cannot be read, and null if the file is empty because
     * `readLine` returns null at end of file.
     */
    public static String getCpuFrequency()
    {
        String cpuFreq = "";
        try
        {
            RandomAccessFile reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
            cpuFreq = reader.readLine();
            reader.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return cpuFreq;
    }

    public static String getLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * WiMAX is counted as Wi-Fi and mobile DUN as mobile. Any other connected type, Ethernet
     * included, maps to `ntUnknown`. No activity, no active network, a network that is neither
     * connected nor connecting, or an exception all give `ntNoNet`.
     */
    public static int getNetType()
    {
        if (msActivity != null)
        {
            try
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) msActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting())
                {
                    int type = activeNetworkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX)
                        return NetworkType.ntWiFi.ordinal();
                    if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_DUN)
                        return NetworkType.nt3G.ordinal();
                    return NetworkType.ntUnknown.ordinal();
                }
            }
            catch (Exception e)
            {
                AMTActivity.log(TAG, "Exception occured while retreiving network type: " + e.getLocalizedMessage());
            }
        }
        return NetworkType.ntNoNet.ordinal();
    }

    /**
     * Selects one device or locale string by index 0 to 10. Any other index, and index 9, give "".
     * Every result has round brackets replaced by square ones before it is returned.
     */
    public static String getPlatformParam(long param)
    {
        String result = "";
        if (param == 0) // device model
        {
            result = Build.MODEL;
        }
        else if (param == 1) // device OS
        {
            result = "androidOS";
        }
        else if (param == 2) // OS version
        {
            result = Build.VERSION.RELEASE;
        }
        else if (param == 3) // time zone region code
        {
            result = TimeZone.getDefault().getID();
        }
        else if (param == 4) // time zone offset
        {
            String strOffset = "";

            // The raw offset leaves out daylight saving time.
            int offsetFromUTC = TimeZone.getDefault().getRawOffset();

            // Milliseconds are converted to whole hours by truncating toward zero. +5:30 is
            // 19,800,000 ms and becomes 5, giving "+5"; -3:30 becomes -3. Zero gets a plus sign,
            // giving "+0".
            int offsetHours = (int) TimeUnit.HOURS.convert(offsetFromUTC, TimeUnit.MILLISECONDS);
            if (offsetHours >= 0)
                strOffset = "+";
            strOffset += String.format(Locale.ROOT, "%d", offsetHours);
            result = strOffset;
        }
        else if (param == 5) // locale
        {
            result = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        }
        else if (param == 6) // application ID
        {
            try
            {
                // Reads through `AMTActivity.get()` rather than the stored activity. A failure
                // returns "Error:" followed by the exception text instead of throwing.
                result = AMTActivity.get().getAppParams().bundleId;
            }
            catch (Exception e)
            {
                AMTActivity.log(TAG, "Fail to get platform param for Bundle ID: " + e.toString());
                result = "Error:" + e.toString();
            }
        }
        else if (param == 7) // manufacturer
        {
            result = Build.MANUFACTURER;
        }
        else if (param == 8) // region code
        {
            result = Locale.getDefault().getCountry();
        }
        else if (param == 9) // device vendor
        {
            // Stays empty
        }
        else if (param == 10) // device common name
        {
            // Joins brand and device with a single space, but only when both are present and the
            // brand is non-empty. A missing brand gives just the device, and a missing device
            // gives just the brand.
            if (Build.BRAND != null)
                result = Build.BRAND;

            if (result.length() > 0)
            {
                if (Build.DEVICE != null)
                    result += " ";
            }

            if (Build.DEVICE != null)
                result += Build.DEVICE;
        }

        // The guard covers branches whose source value may be null, such as a null bundle ID or
        // `Build.VERSION.RELEASE`.
        if (result != null)
        {
            result = result.replace('(', '[');
            result = result.replace(')', ']');
        }

        return result;
    }

    /**
     * Total RAM in kB comes from `ActivityManager` bytes divided by 1024. The result is 0 when no
     * activity is registered.
     */
    public static long getTotalRAMkB()
    {
        long totalRamKb = 0;
        try
        {
            if (msActivity != null)
            {
                ActivityManager actManager = (ActivityManager) msActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                actManager.getMemoryInfo(memInfo);
                totalRamKb = memInfo.totalMem / 1024;
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to get RAM, exception: " + e.getLocalizedMessage());

            // The fallback runs only when the first method threw an exception. It reads the first
            // line of /proc/meminfo, expected in the form "MemTotal:   3809000 kB".
            try
            {
                RandomAccessFile readerRam = new RandomAccessFile("/proc/meminfo", "r");

                String memTotalLine = readerRam.readLine();
                AMTActivity.log(TAG, "memory: " + memTotalLine);
                // Cuts the line at " kB" and takes the last space-separated token. "MemTotal:
                // 3809000 kB" becomes "MemTotal:   3809000", whose last token is "3809000".
                String[] tokens = memTotalLine.split(" kB")[0].split(" ");
                totalRamKb = Integer.parseInt(tokens[tokens.length - 1]);

                readerRam.close();
            }
            catch (IOException ex)
            {
                AMTActivity.log(TAG, "Fail to get RAM with old method: " + ex.getLocalizedMessage());
            }

        }
        return totalRamKb;
    }

    /**
     * Prefers the activity's tracking ID. With no activity registered, it falls back to the static
     * value kept by `AdCenter`.
     */
    public static String getTrackingUID()
    {
        if (msActivity != null)
            return msActivity.getAppsFlyerUID();
        return AdCenter.getTrackingUID();
    }

    /**
     * Each call returns a new random UUID in the usual 36-character hyphenated form, or "" if
     * generation throws.
     */
    public static String getUUID()
    {
        String result = "";
        try
        {
            result = UUID.randomUUID().toString();
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Exception occured while getting UUID string: " + e.toString());
        }
        return result;
    }

    /**
     * Runs synchronously on the caller's thread, unlike `showAd` and `prepareAd`, which are
     * posted.
     */
    public static boolean hasAd(int type, String placement, int threshold)
    {
        if (msActivity == null)
            return false;
        return msActivity.getAdCenter().hasAd(type, placement, threshold);
    }

    public static void hideSplashScreen()
    {
        if (msActivity != null)
            msActivity.hideSplashScreen();
    }

    /**
     * Runs on the caller's thread and does nothing if either the activity or the ad helper is
     * missing.
     */
    public static void initAds()
    {
        if (msActivity != null && msActivity.getAdCenter() != null)
            msActivity.getAdCenter().manualInitAds();
    }

    // Loads every font from the "fonts" asset folder, keyed by file name without extension.
    public static void initFonts(AssetManager assetManager)
    {
        // Font names are the file names with their last extension removed, so "fonts/Main.ttf" is
        // stored as "Main". A later file with the same base name replaces an earlier one.
        try
        {
            String[] fontFiles = assetManager.list("fonts");
            // The table is published before it is filled. If an entry fails partway, for example a
            // name with no dot makes `substring` throw, the loop stops there and the fonts already
            // added stay usable.
            msFonts = new Hashtable<>(fontFiles.length);
            for (String fileName : fontFiles)
            {
                Typeface font = Typeface.createFromAsset(assetManager, "fonts/" + fileName);
                String fontName = fileName.substring(0, fileName.lastIndexOf('.'));
                msFonts.put(fontName, font);
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "initFonts failed: " + e.getMessage());
        }
    }

    /**
     * Both currency readiness checks return false when there is no activity or ad helper, which
     * looks the same as "not ready".
     */
    public static boolean isTapjoyReady()
    {
        if (msActivity != null && msActivity.getAdCenter() != null)
            return msActivity.getAdCenter().isTapjoyReady();
        return false;
    }

    public static boolean isTapjoyReadyToSpend()
    {
        if (msActivity != null && msActivity.getAdCenter() != null)
            return msActivity.getAdCenter().isTapjoyReadyToSpend();
        return false;
    }

    /**
     * Opens this app's own system details page, addressed by its package URI. True means
     * `startActivity` returned without throwing.
     */
    public static boolean openSettings()
    {
        try
        {
            if (msActivity != null)
            {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", msActivity.getPackageName(), null);
                intent.setData(uri);
                msActivity.startActivity(intent);
                return true;
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to open application settings: " + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * The same text is both the shared content and the chooser title.
     */
    public static boolean openShareDialog(String text)
    {
        try
        {
            if (msActivity != null)
            {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

                msActivity.startActivity(Intent.createChooser(sharingIntent, text));
                return true;
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to open share dialog: " + e.getLocalizedMessage());
        }
        return false;
    }

    public static int parseFarsiPrice(String price)
    {
        return PersianNumberParser.parseNumber(price);
    }

    public static void prepareAd(int type, String placement, long callbackAddress, int progressIndex)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getAdCenter().prepareAd(type, placement, callbackAddress, progressIndex);
            }
        });
    }

    /**
     * Runs synchronously and returns the purchase helper's result. `purchaseSetTestMode` and the
     * subscription support checks work the same way.
     */
    public static boolean purchaseChangeAPI(int api)
    {
        if (msActivity == null)
            return false;
        return msActivity.getPurchaseCenter().changeAPI(api);
    }

    /**
     * For the posted purchase calls, true only means the task was queued; results arrive through
     * `callbackAddress`.
     */
    public static boolean purchaseCollectForgotten(long callbackAddress)
    {
        if (msActivity == null)
            return false;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getPurchaseCenter().collectForgotten(callbackAddress);
            }
        });
        return true;
    }

    public static boolean purchaseConsume(final String id, final String receipt, final long callbackAddress)
    {
        if (msActivity == null)
            return false;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getPurchaseCenter().consumePurchase(id, receipt, callbackAddress);
            }
        });
        return true;
    }

    public static boolean purchaseIsSubscriptionSupported()
    {
        if (msActivity == null)
            return false;
        return msActivity.getPurchaseCenter().isSubscriptionSupported();
    }

    public static boolean purchaseIsSubscriptionUpdateSupported()
    {
        if (msActivity == null)
            return false;
        return msActivity.getPurchaseCenter().isSubscriptionUpdateSupported();
    }

    public static boolean purchaseOpenSubscriptionSettings()
    {
        if (msActivity == null)
            return false;
        return msActivity.getPurchaseCenter().openSubscriptionSettings();
    }

    public static boolean purchaseRequestProductInfo(final String[] ids, final String[] types, final long callbackAddress)
    {
        if (msActivity == null)
            return false;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getPurchaseCenter().requestProductInfo(ids, types, callbackAddress);
            }
        });
        return true;
    }

    public static boolean purchaseRestore(final long callbackAddress)
    {
        if (msActivity == null)
            return false;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getPurchaseCenter().restorePurchases(callbackAddress);
            }
        });
        return true;
    }

    public static boolean purchaseSetTestMode(boolean testMode)
    {
        if (msActivity == null)
            return false;
        return msActivity.getPurchaseCenter().setTestMode(testMode);
    }

    public static boolean purchaseStart(final String prodID, final String prodType, final long callbackAddress)
    {
        if (msActivity == null)
            return false;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getPurchaseCenter().startPurchase(prodID, prodType, callbackAddress);
            }
        });
        return true;
    }

    public static boolean purchaseSubscribe(final String subs_id, final String plan_id, final String old_product, final long callbackAddress)
    {
        if (msActivity == null)
            return false;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getPurchaseCenter().startSubscribe(subs_id, plan_id, old_product, callbackAddress);
            }
        });
        return true;
    }

    public static void registerForPushNotification(final long callbackAddress)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getNotificationCenter().push_register(callbackAddress);
            }
        });
    }

    /**
     * Pairs with `createContextForLoading`; returns false with no activity, otherwise the
     * activity's result.
     */
    public static boolean releaseContextForLoading()
    {
        if (msActivity == null)
            return false;
        return msActivity.releaseSharedGLContext();
    }

    /**
     * Dismisses whichever text field is active, on the UI thread. True means the request was
     * queued.
     */
    public static boolean removeTextFieldForced()
    {
        if (msActivity == null)
            return false;
        msActivity.runOnUiThread(() -> TextInputField.dismissActive());
        return true;
    }

    /**
     * Upper limit on laid-out lines; text needing more lines fails to render instead of shrinking.
     */
    private static final int MaxTextLinesCount = 128;

    /**
     * Scratch table shared by every `renderText` call, with three ints per line: start index, end
     * index (exclusive) after trimming trailing spaces and newlines, and pixel width. A negative
     * width marks the line that gets an ellipsis.
     */
    private static final int[] msLineInfos = new int[MaxTextLinesCount * 3];
    private static final String EllipsisText = "...";

    /**
     * Reused across calls. The typeface is set only when the requested font is found, so an
     * unknown font name renders with the previous call's typeface.
     */
    private static final TextPaint msTextPaint = new TextPaint();
    /**
     * Kept between calls and recreated only when the needed size changes; `onDestroy` recycles it.
     */
    private static Bitmap msTextBitmap;
    private static Hashtable<String, Typeface> msFonts = null;
    private static final Charset msUTF8Charset = StandardCharsets.UTF_8;
    /**
     * UTF-32 input is decoded as little-endian; all other input is decoded as UTF-8.
     */
    private static final Charset msUTF32Charset = Charset.forName("UTF-32LE");

    /**
     * Lays text out into lines within `renderWidth`, then shrinks the font size by one step at a
     * time until the lines fit the height. It can also cut the text to the lines that fit, ending
     * with "...". The lines are drawn into the shared bitmap, which is then passed to
     * `onRenderTextComplete`. The method returns false when nothing was drawn.
     */
    public static boolean renderText(byte[] textBytes, boolean isUTF32, int renderWidth,
                                     String fontName, int fontSize, int fontColor, int numOutlinePasses,
                                     int renderHeight, boolean centered, boolean shouldUse4444,
                                     boolean truncate, boolean canOnlyUsePowersOf2Dimensions)
    {
        if (msActivity == null)
            return false;
        Hashtable<String, Typeface> fonts = msFonts;
        if (fonts == null)
            return false;

        TextPaint textPaint = msTextPaint;
        if (textPaint == null)
            return false;

        Typeface font = fonts.get(fontName);
        if (font != null)
            textPaint.setTypeface(font);
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        // Alpha is always 255 and only the low 24 colour bits are used. For example, 0x80FF8000
        // gives r=255, g=128, b=0, and its 0x80 alpha is ignored.
        textPaint.setARGB(255, (fontColor >> 16) & 0xff, (fontColor >> 8) & 0xff, fontColor & 0xff);
        textPaint.setUnderlineText(numOutlinePasses > 0);
        Charset charset = isUTF32 ? msUTF32Charset : msUTF8Charset;
        String text = new String(textBytes, charset);
        float maxWidth = renderWidth;
        float maxHeight = renderHeight;
        // A height of zero or less is treated as a 1024-pixel limit, not as "no limit".
        if (maxHeight <= 0)
            maxHeight = 1024;
        // One width per UTF-16 unit of the decoded string, indexed in step with `text.charAt`.
        float[] widths = new float[text.length()];
        float fontH = 0;
        int lineCount = 0;
        int realWidth = 0;
        int realHeight = 0;
        // Empty text skips layout; `realWidth` stays 0 and the method returns false.
        if (text.length() > 0)
        {
            // Lay out the text, shrinking the font until it fits the height.
            do
            {
                // The size is applied first and then reduced, so each pass uses the current size
                // and leaves the next smaller one for a retry. A starting size of 0 or less ends
                // below zero after one pass and is reported as a failure.
                textPaint.setTextSize(fontSize);
                fontSize--;
                fontH = textPaint.getFontSpacing();
                lineCount = 0;
                realWidth = 0;
                int textCount = textPaint.getTextWidths(text, widths);
                int start = 0;
                while (start < textCount)
                {
                    int end = start;
                    float lineWidth = 0;
                    int lastSpaceI = -1;
                    float lastSpaceW = 0;
                    while (end < textCount)
                    {
                        char c = text.charAt(end);
                        // A newline ends the line and is consumed. Its width is never added, so
                        // trimming later only moves the index past it.
                        if (c == '\n')
                        {
                            end++;
                            break;
                        }
                        // Remembers the last space and the width before it, so an overflowing line
                        // can be broken there.
                        if (c == ' ')
                        {
                            lastSpaceI = end;
                            lastSpaceW = lineWidth;
                        }
                        final float newW = lineWidth + widths[end];
                        // Widths are compared as truncated ints, so going over by less than a
                        // pixel is allowed: with maxWidth 100, a newW of 100.7 still fits. A width
                        // of zero or less turns wrapping off.
                        if (((int) newW > (int) maxWidth) && (maxWidth > 0))
                        {
                            // Moves the break back to the last space. The run of spaces after it
                            // is taken into this line, adding their widths, which the trailing
                            // trim later removes again. One newline right after them is consumed
                            // too.
                            if (lastSpaceI >= 0)
                            {
                                end = lastSpaceI;
                                lineWidth = lastSpaceW;
                                while ((end < textCount) && ((c = text.charAt(end)) == ' '))
                                {
                                    lineWidth += widths[end];
                                    end++;
                                }
                                if ((end < textCount) && (c == '\n'))
                                    end++;
                            }
                            else if (lineWidth == 0)
                            {
                                end++;
                                lineWidth = maxWidth;
                            }
                            break;
                        }
                        lineWidth = newW;
                        end++;
                    }

                    // A pass that makes no progress aborts the whole render with a size of -1
                    // instead of looping forever.
                    if (end == start)
                    {
                        fontSize = -1;
                        break;
                    }
                    // Checked before writing, so the table index stays within 128 lines. Setting
                    // -1 also ends the outer loop, so too many lines fails outright rather than
                    // shrinking the font.
                    if (lineCount >= MaxTextLinesCount)
                    {
                        Log.e("text", "Too many lines in text");
                        fontSize = -1;
                        break;
                    }
                    // Leading spaces only count toward width for centred text, so here they are
                    // dropped, together with their width.
                    if (centered)
                    {
                        while ((start < end) && (text.charAt(start) == ' '))
                        {
                            lineWidth -= widths[start];
                            ++start;
                        }
                    }
                    // Trailing spaces and newlines are cut from the drawn range; spaces also take
                    // their width away. `end` itself is unchanged, so the next line starts after
                    // them.
                    int lineEnd = end;
                    while (start < lineEnd)
                    {
                        char c = text.charAt(lineEnd - 1);
                        if (c == ' ')
                        {
                            --lineEnd;
                            lineWidth -= widths[lineEnd];
                        }
                        else if (c == '\n')
                        {
                            --lineEnd;
                        }
                        else
                        {
                            break;
                        }
                    }
                    msLineInfos[lineCount * 3 + 0] = start;
                    msLineInfos[lineCount * 3 + 1] = lineEnd;
                    // Widths are rounded up, so 99.2 is stored as 100.
                    int clampedWidth = (int) Math.ceil(lineWidth);
                    msLineInfos[lineCount * 3 + 2] = clampedWidth;
                    lineCount++;

                    realWidth = Math.max(realWidth, clampedWidth);
                    start = end;
                }
                // For example, 3 lines with 18.5-pixel spacing give ceil(55.5) = 56.
                realHeight = (int) Math.ceil(lineCount * fontH);
                if (truncate && (realHeight > maxHeight))
                {
                    // Lines that fit fully in the height, rounded down: maxHeight 50 with spacing
                    // 18.5 allows 2.
                    int maxLineCount = (int) (maxHeight / fontH);
                    if (maxLineCount > 0)
                    {
                        // Keeps as much of the last kept line as fits beside "...". With maxWidth
                        // 100, an ellipsis of 12 and characters of 10 each, 8 characters stay
                        // (92); a ninth would give 102.
                        float ellipsisWidth = textPaint.measureText(EllipsisText);
                        int index = 3 * (maxLineCount - 1);
                        int ellipsisEnd = msLineInfos[index + 1];
                        int ellipsisStart = msLineInfos[index + 0];

                        while (ellipsisStart < ellipsisEnd)
                        {
                            final float cw = widths[ellipsisStart];
                            final float newW = ellipsisWidth + cw;
                            if (maxWidth < newW)
                                break;
                            ellipsisStart++;
                            ellipsisWidth = newW;
                        }

                        // If even the ellipsis alone is wider than the line, truncation is dropped
                        // for this pass and the loop tries a smaller font.
                        if (ellipsisWidth <= maxWidth)
                        {
                            msLineInfos[index + 1] = ellipsisStart;
                            msLineInfos[index + 2] = (int) Math.ceil(ellipsisWidth);
                            // Lines after the truncated one are dropped. The width is recomputed
                            // because the cut line can now be narrower or wider than before.
                            lineCount = maxLineCount;

                            realHeight = (int) Math.ceil(maxLineCount * fontH);
                            realWidth = 0;
                            for (int i = 0; i < maxLineCount; i++)
                            {
                                int lineWidth = msLineInfos[3 * i + 2];
                                realWidth = Math.max(realWidth, lineWidth);
                            }
                            // A negative width marks the line that gets the ellipsis.
                            msLineInfos[index + 2] = -(msLineInfos[index + 2]);
                            // Leaves the loop at the current size, since the truncated text now
                            // fits.
                            break;
                        }
                    }
                }
            }
            while (realHeight > maxHeight && fontSize > 0);
        }
        // Any failure marker, or a size driven below zero, clears the dimensions so the method
        // returns false without drawing.
        if (fontSize < 0)
        {
            Log.e("text", "Couldn't render text");
            realWidth = 0;
            realHeight = 0;
        }

        if (realWidth > 0 && realHeight > 0)
        {
            // With power-of-two limits, each side rounds up to the next power of two: a width of
            // 100 gives log2 6.64, rounded up to 7, so 128. Otherwise the exact size is used.
            int bitmapWidth = (int) (canOnlyUsePowersOf2Dimensions ?
                    Math.pow(2, Math.ceil(Math.log(realWidth) / Math.log(2))) :
                    Math.ceil(realWidth));
            int bitmapHeight = (int) (canOnlyUsePowersOf2Dimensions ?
                    Math.pow(2, Math.ceil(Math.log(realHeight) / Math.log(2))) :
                    Math.ceil(realHeight));

            if (msTextBitmap == null ||
                    msTextBitmap.getWidth() != bitmapWidth ||
                    msTextBitmap.getHeight() != bitmapHeight)
            {
                if (msTextBitmap != null)
                    msTextBitmap.recycle();
                msTextBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, shouldUse4444 ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(msTextBitmap);
            // Needed because a reused bitmap still holds the previous text's pixels.
            msTextBitmap.eraseColor(Color.TRANSPARENT);
            // Minus the ascent places the first baseline so that the glyph tops start at y=0. Line
            // i then has its baseline at i times the spacing plus this offset.
            float offset = -textPaint.ascent();
            for (int i = 0; i < lineCount; i++)
            {
                int start = msLineInfos[3 * i + 0];
                int end = msLineInfos[3 * i + 1];
                float lineWidth = msLineInfos[3 * i + 2];
                boolean drawEllipsis = lineWidth < 0;
                // Blank lines, such as those from two newlines in a row, are skipped unless they
                // carry the ellipsis.
                if (end > start || drawEllipsis)
                {
                    lineWidth = drawEllipsis ? -lineWidth : lineWidth;
                    // Centres within the text's real width, not the padded bitmap: realWidth 100
                    // and a line of 60 give x=20.
                    float xoffset = centered ? (realWidth - lineWidth) * 0.5f : 0;
                    float y = i * fontH + offset;

                    if (drawEllipsis)
                    {
                        String line = text.substring(start, end) + EllipsisText;
                        canvas.drawText(line, 0, line.length(), xoffset, y, textPaint);
                    }
                    else
                        canvas.drawText(text, start, end, xoffset, y, textPaint);
                }
            }
            // Passes the real text size, not the bitmap size, so the receiver knows which part of
            // a padded bitmap is used.
            onRenderTextComplete(msTextBitmap, realWidth, realHeight);
            return true;
        }
        return false;
    }

    /**
     * Pass-through to `createTextFieldImpl`, with the same threading rules.
     */
    private static void createTextFieldInternal(
            int x, int y, int w, int h,
            String fontName, int textSize, int maxCharsCount,
            String hint, int hintColor,
            long callbackAddress, int align,
            boolean isPassword, boolean returnNewLine, boolean fixedHeight)
    {
        createTextFieldImpl(x, y, w, h, fontName, textSize, maxCharsCount, hint, hintColor, callbackAddress, align, isPassword, returnNewLine, fixedHeight);
    }

    /**
     * The download task is built and started on the UI thread. The done, progress and stream
     * addresses are handed to it unchanged.
     */
    public static void loadDataFromURLAsync(
            final String address,
            final long doneAddress,
            final long progressAddress,
            final long streamAddress,
            final String authHeaderValue)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DownloadTask dataLoader = new DownloadTask(
                        address,
                        doneAddress,
                        progressAddress,
                        streamAddress,
                        authHeaderValue);
                dataLoader.execute();
            }
        });
    }

    public static void nativeCrashed()
    {
    }

    // Returns the entries of an asset folder that cannot be opened as files.
    public static String[] obtainAssetDirs(String dirName)
    {
        if (msActivity == null)
            return null;

        try
        {
            ArrayList<String> dirsNames = new ArrayList<>();

            AssetManager assets = msActivity.getAssets();
            String[] fileNames = assets.list(dirName);

            for (String file : fileNames)
            {
                try
                {
                    // Opening a directory as a file fails, so any entry that throws here is
                    // counted as a directory. Any other failure to open an entry is counted the
                    // same way.
                    InputStream inputS = assets.open(dirName + "/" + file, AssetManager.ACCESS_UNKNOWN);
                    inputS.close();
                }
                catch (Exception e)
                {
                    dirsNames.add(file);
                }
            }

            return dirsNames.toArray(new String[0]);
        }
        catch (Exception e)
        {
            // Returns null when there is no activity or listing fails, and an empty array when the
            // folder has no subfolders.
            return null;
        }
    }

    /**
     * Brackets the native reward call with a start timestamp and a reset to 0, plus log lines
     * before and after. Anything watching `onAdRewardExecuteTime` can see how long the call has
     * been running.
     */
    public static void onAdReward_tryToFixANR(final int type, final int amount, final long callbackAddress)
    {
        AMTActivity.logCrashlytics("onAdReward");

        onAdRewardExecuteTime = SystemClock.uptimeMillis();
        onAdReward(type, amount, callbackAddress);
        onAdRewardExecuteTime = 0;

        AMTActivity.logCrashlytics("onAdReward ended");
    }

    public static void onInitialLoadingComplete()
    {
        if (msActivity != null)
            msActivity.onInitialLoadingComplete();
    }

    public static void onInitialLoadingProgress(int pos)
    {
        if (msActivity != null)
            msActivity.onInitialLoadingProgress(pos);
    }

    /**
     * Runs on the caller's thread. Failures, such as no app that handles the URL, are logged and
     * dropped.
     */
    public static void openURL(final String url)
    {
        if (msActivity == null)
            return;
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            msActivity.startActivity(i);
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "Fail to open URL: " + e.getLocalizedMessage());
        }
    }

    /**
     * The size request task is created and started on the UI thread; the size reaches the caller
     * later through the callback address.
     */
    public static void requestDataSizeFromURLAsync(final String address, final long callbackAddress)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DataSizeTask task = new DataSizeTask(address, callbackAddress);
                task.execute();
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and returns whether the notification helper
     * accepted the schedule.
     */
    public static boolean scheduleLocalNotification(String title, String message, int h, int m, boolean repeat, boolean vibrate, String jsonData)
    {
        if (msActivity == null)
            return false;
        return msActivity.getNotificationCenter().local_schedule(msActivity.getApplicationContext(), title, message, h, m, repeat, vibrate, jsonData);
    }

    public static void sendDataAsync(final String address, final byte[] data, final long callbackAddress)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                SendTask task = new SendTask(address, data, callbackAddress);
                task.execute();
            }
        });
    }

    /**
     * The rfc822 type narrows the chooser to mail-capable apps. True is returned once the chooser
     * is started.
     */
    public static boolean sendEmail(String address, String subject, String message)
    {
        if (msActivity == null)
            return false;
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, message);
        msActivity.startActivity(Intent.createChooser(i, "Select email application."));
        return true;
    }

    /**
     * Skipped while the activity is being destroyed, not only when it is null.
     */
    public static void setLaunchStepInfo(String info)
    {
        if ((msActivity != null) && (!msActivity.isDestroying()))
            msActivity.setLaunchStepInfo(info);
    }

    public static void setNotificationsAvailabilityCallback(final long callbackAddress)
    {
        if (msActivity != null)
            msActivity.getNotificationCenter().setNotificationAvailabilityCallback(callbackAddress);
    }

    /**
     * Posted to the UI thread and ignored if the activity is gone when the task runs.
     */
    public static void setWaitDialogVisible(final boolean visible)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.setWaitDialogVisible(visible);
            }
        });
    }

    public static void showAd(final int type, final String placement, final long callbackAddress, final int progressIndex)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (msActivity != null)
                    msActivity.getAdCenter().showAd(type, placement, callbackAddress, progressIndex);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way to close it. With a callback, OK posts
     * `onMessageBoxClosed` to the game thread rather than calling it on the UI thread.
     */
    public static void showMessageBox(final String title, final String text, final long callbackAddress)
    {
        if (msActivity == null)
            return;
        msActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked again on the UI thread, because building a dialog on a destroyed
                // activity would fail.
                if ((msActivity == null) || (msActivity.isDestroying()))
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(msActivity);
                builder.setTitle(title);
                builder.setMessage(text);
                builder.setCancelable(false);
                if (callbackAddress == 0)
                {
                    builder.setPositiveButton(
                            "OK",
                            null);
                }
                else
                {
                    builder.setPositiveButton(
                            "OK",
                            (dialog, id) -> {
                                if (msActivity == null)
                                    return;
                                msActivity.runInGameThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        onMessageBoxClosed(callbackAddress);
                                    }
                                });
                            }
                    );
                }
                // While the game-center UI is showing and a callback exists, the dialog is not
                // shown; the close callback is posted at once as if OK had been pressed. With no
                // callback, the dialog is shown even then.
                if (msActivity.getGameCenter() != null &&
                    msActivity.getGameCenter().isUIVisible() &&
                    callbackAddress != 0)
                {
                    msActivity.runInGameThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            onMessageBoxClosed(callbackAddress);
                        }
                    });
                }
                else
                {
                    builder.show();
                }
            }
        });
    }

    public static boolean showTapjoy()
    {
        if (msActivity != null && msActivity.getAdCenter() != null)
            return msActivity.getAdCenter().showTapjoy();
        return false;
    }

    /**
     * Synchronous; false when there is no activity or ad helper, otherwise the helper's result.
     */
    public static boolean spendTapjoy(long amount)
    {
        if (msActivity != null && msActivity.getAdCenter() != null)
            return msActivity.getAdCenter().spendTapjoy(amount);
        return false;
    }

    public static native boolean init(AssetManager assetManager, String dataPath, String cachePath, String externalPath,
                                      String packageName, String versionName, String deviceId, String launchParams,
                                      float density, int screenWidth, int screenHeight);

    public static native long createGSQueue(int flags, boolean allowEmptyAuth, int timeout, int maxLocalExecutionTime, boolean contactListSt);

    public static native void removeGSQueue(long handle);

    public static native void cancelGSRequest(long handle);

    public static native long makeGSRequest(String url, String params, long callbackAddr);

    public static native int multiplayerNeedRunInBg();

    /**
     * The one non-native method in this group. It runs on the caller's thread and hands the
     * finished request straight to `GSProtocolRequest`.
     */
    public static void onGSRequestFinished(long hRequest, boolean ok, String str, int responseCode, String errorMessage)
    {
        GSProtocolRequest.onFinished(hRequest, ok, str, responseCode, errorMessage);
    }

    public static native void onPurchaseFinish(String[] productIDs, int[] productStates, String[] productTypes, byte[][] purchaseTokens, String[] orderIds, long callbackAddress, int code);

    public static native void onSendComplete(byte[] data, int httpCode, long callbackAddress);

    public static native void onRequestDataSizeComplete(String jsonData, long callbackAddress, int size);

    public static native void onEnterBackground();

    public static native void onResumeForeground();

    public static native void onActivate();

    public static native void onDeactivate();

    public static native void onInputEvent(float[] x, int xCount, float[] y, int yCount, int p);

    public static native void onSurfaceChanged(int w, int h);

    /**
     * Receives the shared bitmap that later `renderText` calls overwrite. The size arguments give
     * the used area within it.
     */
    public static native void onRenderTextComplete(Bitmap bitmap, int size_x, int size_y);

    public static native void onBackBtnPressed();

    public static native void onDownloadComplete(String jsonData, long callbackAddress, byte[] data, int size);

    public static native void onFacebookResult(boolean ok, long callbackAddress, byte[] data, int size);

    public static native String getTapjoyParams();

    public static native void onTapjoySpendCurrency(long spent, int result);

    public static native void onTapjoyUpdateCurrency();

    /**
     * Called through `onAdReward_tryToFixANR`, which times the call.
     */
    public static native void onAdReward(int type, int amount, long callbackAddress);

    public static native String getAdServiceParams(int mask);

    public static native void onAdPrepared(int type, String placement, boolean ok, long callbackAddress);

    public static native void onMessageBoxClosed(long callbackAddress);

    public static native void onPurchaseRequestProductInfoFinish(
            String[] Ids,
            String[] prices,
            String[] descriptions,
            boolean[] availables,
            long callbackAddress);

    public static native void onTextEntered(String text, long callbackAddress, boolean canceled);

    /**
     * Returns a boolean to its Java caller, as `onDownloadStreaming` does.
     */
    public static native boolean onDownloadProgress(
            String jsonData,
            long callbackAddress,
            int sizeGot,
            int sizeTotal);

    public static native boolean onDownloadStreaming(
            String jsonData,
            long callbackAddress,
            byte[] data,
            int size);

    public static native void onNotificationAvailabilityChanged(boolean available, long callbackAddress);

    public static native void onReceiveLocalNotification(int id);

    public static native void onReceivePushNotification(String data);

    public static native void onRegisterPushNotification(boolean success, String deviceToken, long callbackAddr);

    public static native void onGameCenterAchievementUpdated(boolean ok, String nameOrId, long callbackAddress);

    public static native void onGameCenterGetFriendsComplete(String friends, long callbackAddress);

    public static native void onGameCenterLoadAchievementsComplete(boolean ok,
                                                                   String[] ids, String[] names, String[] descriptions,
                                                                   double[] percentCompleted,
                                                                   boolean[] completed, boolean[] hidden,
                                                                   long callbackAddress);

    public static native void onGameCenterLoadGameFinished(byte[] data, String info, long callbackAddress);

    public static native void onGameCenterSaveGameFinished(boolean ok, String info, long callbackAddress);

    public static native void onGameCenterLoggedInStatusChanged(boolean will_defer, boolean logged_in, long callback);

    public static native void onAnalyticsInviteLink(boolean ok, String link, long callback);

    public static native void onAnalyticsConversionData(int status, String json, long callback);

    public static native void onPurchaseConsumed(String id, boolean ok, String info, long callbackAddress, int code);

    public static native void process();

    public static native void shutdown();
}

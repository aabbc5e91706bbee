/*
 * Stand-in for the native game engine (C++, not in this repository): a Robolectric shadow of
 * AMTRoot's native methods. It holds no game logic. It records every call it receives with its
 * arguments, answers init with true, answers the engine's settings and download callbacks with what
 * a run or a test set, and answers game-server requests from the answers set for a path, else as a
 * failure. The game server itself is not rebuilt.
 */
package com.evriren;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each native entry point passes its name and arguments to record(), which logs a Call under the
 * class lock and returns whatever setAnswer() stored for that name; a missing answer gives null to
 * getTapjoyParams and getAdServiceParams, 0 to multiplayerNeedRunInBg and true to the two download
 * callbacks. Queue and request handles share one counter that reset() leaves running, so no two
 * handles repeat within a process. makeGSRequest reads the path's answer when the request is made,
 * so a test must call setGSAnswer before the request. The reply comes through
 * AMTRoot.onGSRequestFinished only once the main looper runs the posted task. onInputEvent clones
 * its arrays and onDownloadStreaming keeps only the first size bytes, so a caller reusing its
 * buffers leaves the log unchanged.
 */
@Implements(AMTRoot.class)
public class ShadowAMTRoot
{
    /** One call that the engine received, with its arguments in order. */
    public static final class Call
    {
        public final String name;
        public final Object[] args;
        public final String thread;

        Call(String name, Object[] args)
        {
            this.name = name;
            this.args = args;
            this.thread = Thread.currentThread().getName();
        }

        public Object arg(int i)
        {
            return args[i];
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++)
            {
                Object a = args[i];
                if (i > 0)
                    sb.append(", ");
                if (a instanceof byte[])
                    sb.append("byte[").append(((byte[]) a).length).append(']');
                else if (a instanceof Bitmap)
                    sb.append("Bitmap ").append(((Bitmap) a).getWidth()).append('x').append(((Bitmap) a).getHeight());
                else
                {
                    // deepToString prints every kind of array by its elements; the brackets it adds
                    // around the one-element wrapper are cut off.
                    String text = java.util.Arrays.deepToString(new Object[]{a});
                    sb.append(text, 1, text.length() - 1);
                }
            }
            return sb.append(')').toString();
        }
    }

    /** A game-server answer for one path. */
    private static final class GSAnswer
    {
        final boolean ok;
        final String body;
        final int code;
        final String error;

        GSAnswer(boolean ok, String body, int code, String error)
        {
            this.ok = ok;
            this.body = body;
            this.code = code;
            this.error = error;
        }
    }

    private static final List<Call> sCalls = new ArrayList<>();
    private static final Map<String, Object> sAnswers = new HashMap<>();
    private static final Map<String, GSAnswer> sGSAnswers = new HashMap<>();
    private static final AtomicLong sHandles = new AtomicLong();

    /** Forgets the calls and the answers set; a run or a test starts from here. */
    public static synchronized void reset()
    {
        sCalls.clear();
        sAnswers.clear();
        sGSAnswers.clear();
    }

    public static synchronized List<Call> calls()
    {
        return new ArrayList<>(sCalls);
    }

    public static synchronized List<Call> calls(String name)
    {
        List<Call> result = new ArrayList<>();
        for (Call c : sCalls)
            if (c.name.equals(name))
                result.add(c);
        return result;
    }

    /** The newest call of that name, or null. */
    public static synchronized Call last(String name)
    {
        for (int i = sCalls.size() - 1; i >= 0; i--)
            if (sCalls.get(i).name.equals(name))
                return sCalls.get(i);
        return null;
    }

    /**
     * Sets what the engine answers to a call that returns a value (getAdServiceParams,
     * getTapjoyParams, onDownloadProgress, onDownloadStreaming, multiplayerNeedRunInBg).
     */
    public static synchronized void setAnswer(String name, Object value)
    {
        sAnswers.put(name, value);
    }

    /** Sets the game server's answer to requests for a path. */
    public static synchronized void setGSAnswer(String path, boolean ok, String body, int code, String error)
    {
        sGSAnswers.put(path, new GSAnswer(ok, body, code, error));
    }

    private static synchronized Object record(String name, Object... args)
    {
        sCalls.add(new Call(name, args));
        return sAnswers.get(name);
    }

    @Implementation
    protected static boolean init(AssetManager assetManager, String dataPath, String cachePath, String externalPath,
                                  String packageName, String versionName, String deviceId, String launchParams,
                                  float density, int screenWidth, int screenHeight)
    {
        record("init", assetManager, dataPath, cachePath, externalPath, packageName, versionName, deviceId,
                launchParams, density, screenWidth, screenHeight);
        return true;
    }

    @Implementation
    protected static long createGSQueue(int flags, boolean allowEmptyAuth, int timeout, int maxLocalExecutionTime, boolean contactListSt)
    {
        long handle = sHandles.incrementAndGet();
        record("createGSQueue", flags, allowEmptyAuth, timeout, maxLocalExecutionTime, contactListSt, handle);
        return handle;
    }

    @Implementation
    protected static void removeGSQueue(long handle)
    {
        record("removeGSQueue", handle);
    }

    @Implementation
    protected static void cancelGSRequest(long handle)
    {
        record("cancelGSRequest", handle);
    }

    /** Answers on the main looper, as the engine answers later and on another call. */
    @Implementation
    protected static long makeGSRequest(String url, String params, long callbackAddr)
    {
        final long handle = sHandles.incrementAndGet();
        record("makeGSRequest", url, params, callbackAddr, handle);
        final GSAnswer answer;
        synchronized (ShadowAMTRoot.class)
        {
            answer = sGSAnswers.get(url);
        }
        new Handler(Looper.getMainLooper()).post(() ->
        {
            if (answer == null)
                AMTRoot.onGSRequestFinished(handle, false, "", 404, "no answer for " + url);
            else
                AMTRoot.onGSRequestFinished(handle, answer.ok, answer.body, answer.code, answer.error);
        });
        return handle;
    }

    @Implementation
    protected static int multiplayerNeedRunInBg()
    {
        Object answer = record("multiplayerNeedRunInBg");
        return answer == null ? 0 : (Integer) answer;
    }

    @Implementation
    protected static void onPurchaseFinish(String[] productIDs, int[] productStates, String[] productTypes, byte[][] purchaseTokens, String[] orderIds, long callbackAddress, int code)
    {
        record("onPurchaseFinish", productIDs, productStates, productTypes, purchaseTokens, orderIds, callbackAddress, code);
    }

    @Implementation
    protected static void onSendComplete(byte[] data, int httpCode, long callbackAddress)
    {
        record("onSendComplete", data, httpCode, callbackAddress);
    }

    @Implementation
    protected static void onRequestDataSizeComplete(String jsonData, long callbackAddress, int size)
    {
        record("onRequestDataSizeComplete", jsonData, callbackAddress, size);
    }

    @Implementation
    protected static void onEnterBackground()
    {
        record("onEnterBackground");
    }

    @Implementation
    protected static void onResumeForeground()
    {
        record("onResumeForeground");
    }

    @Implementation
    protected static void onActivate()
    {
        record("onActivate");
    }

    @Implementation
    protected static void onDeactivate()
    {
        record("onDeactivate");
    }

    @Implementation
    protected static void onInputEvent(float[] x, int xCount, float[] y, int yCount, int p)
    {
        record("onInputEvent", x.clone(), xCount, y.clone(), yCount, p);
    }

    @Implementation
    protected static void onSurfaceChanged(int w, int h)
    {
        record("onSurfaceChanged", w, h);
    }

    @Implementation
    protected static void onRenderTextComplete(Bitmap bitmap, int size_x, int size_y)
    {
        record("onRenderTextComplete", bitmap, size_x, size_y);
    }

    @Implementation
    protected static void onBackBtnPressed()
    {
        record("onBackBtnPressed");
    }

    @Implementation
    protected static void onDownloadComplete(String jsonData, long callbackAddress, byte[] data, int size)
    {
        record("onDownloadComplete", jsonData, callbackAddress, data, size);
    }

    @Implementation
    protected static void onFacebookResult(boolean ok, long callbackAddress, byte[] data, int size)
    {
        record("onFacebookResult", ok, callbackAddress, data, size);
    }

    @Implementation
    protected static String getTapjoyParams()
    {
        return (String) record("getTapjoyParams");
    }

    @Implementation
    protected static void onTapjoySpendCurrency(long spent, int result)
    {
        record("onTapjoySpendCurrency", spent, result);
    }

    @Implementation
    protected static void onTapjoyUpdateCurrency()
    {
        record("onTapjoyUpdateCurrency");
    }

    @Implementation
    protected static void onAdReward(int type, int amount, long callbackAddress)
    {
        record("onAdReward", type, amount, callbackAddress);
    }

    @Implementation
    protected static String getAdServiceParams(int mask)
    {
        return (String) record("getAdServiceParams", mask);
    }

    @Implementation
    protected static void onAdPrepared(int type, String placement, boolean ok, long callbackAddress)
    {
        record("onAdPrepared", type, placement, ok, callbackAddress);
    }

    @Implementation
    protected static void onMessageBoxClosed(long callbackAddress)
    {
        record("onMessageBoxClosed", callbackAddress);
    }

    @Implementation
    protected static void onPurchaseRequestProductInfoFinish(String[] Ids, String[] prices, String[] descriptions, boolean[] availables, long callbackAddress)
    {
        record("onPurchaseRequestProductInfoFinish", Ids, prices, descriptions, availables, callbackAddress);
    }

    @Implementation
    protected static void onTextEntered(String text, long callbackAddress, boolean canceled)
    {
        record("onTextEntered", text, callbackAddress, canceled);
    }

    @Implementation
    protected static boolean onDownloadProgress(String jsonData, long callbackAddress, int sizeGot, int sizeTotal)
    {
        Object answer = record("onDownloadProgress", jsonData, callbackAddress, sizeGot, sizeTotal);
        return answer == null || (Boolean) answer;
    }

    @Implementation
    protected static boolean onDownloadStreaming(String jsonData, long callbackAddress, byte[] data, int size)
    {
        Object answer = record("onDownloadStreaming", jsonData, callbackAddress, java.util.Arrays.copyOf(data, size), size);
        return answer == null || (Boolean) answer;
    }

    @Implementation
    protected static void onNotificationAvailabilityChanged(boolean available, long callbackAddress)
    {
        record("onNotificationAvailabilityChanged", available, callbackAddress);
    }

    @Implementation
    protected static void onReceiveLocalNotification(int id)
    {
        record("onReceiveLocalNotification", id);
    }

    @Implementation
    protected static void onReceivePushNotification(String data)
    {
        record("onReceivePushNotification", data);
    }

    @Implementation
    protected static void onRegisterPushNotification(boolean success, String deviceToken, long callbackAddr)
    {
        record("onRegisterPushNotification", success, deviceToken, callbackAddr);
    }

    @Implementation
    protected static void onGameCenterAchievementUpdated(boolean ok, String nameOrId, long callbackAddress)
    {
        record("onGameCenterAchievementUpdated", ok, nameOrId, callbackAddress);
    }

    @Implementation
    protected static void onGameCenterGetFriendsComplete(String friends, long callbackAddress)
    {
        record("onGameCenterGetFriendsComplete", friends, callbackAddress);
    }

    @Implementation
    protected static void onGameCenterLoadAchievementsComplete(boolean ok, String[] ids, String[] names, String[] descriptions,
                                                               double[] percentCompleted, boolean[] completed, boolean[] hidden,
                                                               long callbackAddress)
    {
        record("onGameCenterLoadAchievementsComplete", ok, ids, names, descriptions, percentCompleted, completed, hidden, callbackAddress);
    }

    @Implementation
    protected static void onGameCenterLoadGameFinished(byte[] data, String info, long callbackAddress)
    {
        record("onGameCenterLoadGameFinished", data, info, callbackAddress);
    }

    @Implementation
    protected static void onGameCenterSaveGameFinished(boolean ok, String info, long callbackAddress)
    {
        record("onGameCenterSaveGameFinished", ok, info, callbackAddress);
    }

    @Implementation
    protected static void onGameCenterLoggedInStatusChanged(boolean will_defer, boolean logged_in, long callback)
    {
        record("onGameCenterLoggedInStatusChanged", will_defer, logged_in, callback);
    }

    @Implementation
    protected static void onAnalyticsInviteLink(boolean ok, String link, long callback)
    {
        record("onAnalyticsInviteLink", ok, link, callback);
    }

    @Implementation
    protected static void onAnalyticsConversionData(int status, String json, long callback)
    {
        record("onAnalyticsConversionData", status, json, callback);
    }

    @Implementation
    protected static void onPurchaseConsumed(String id, boolean ok, String info, long callbackAddress, int code)
    {
        record("onPurchaseConsumed", id, ok, info, callbackAddress, code);
    }

    @Implementation
    protected static void process()
    {
        record("process");
    }

    @Implementation
    protected static void shutdown()
    {
        record("shutdown");
    }
}

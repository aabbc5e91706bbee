package com.evriren;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Requests to the game server, sent through the engine. Each request's callback is kept by the
 * request's handle until the engine answers through AMTRoot.onGSRequestFinished.
 */
public class GSProtocolRequest
{
    public interface Callback
    {
        void onFinished(boolean isSuccess, Map<String, Object> response, int errorCode, String errorDescription);
    }

    private static final Map<Long, Callback> msCallbacks = new HashMap<>();

    public static long createQueue(int flags, boolean allowEmptyAuth, int timeout, int maxLocalExecutionTime, boolean contactListSt)
    {
        return AMTRoot.createGSQueue(flags, allowEmptyAuth, timeout, maxLocalExecutionTime, contactListSt);
    }

    /**
     * Sends data to the path on the given queue (-1 is the default queue). The callback is called
     * once, when the answer arrives.
     */
    public static void make(String path, String data, long queue, Callback callback)
    {
        synchronized (msCallbacks)
        {
            msCallbacks.put(AMTRoot.makeGSRequest(path, data, queue), callback);
        }
    }

    public static void onFinished(long hRequest, boolean ok, String str, int code, String error)
    {
        Callback callback;
        synchronized (msCallbacks)
        {
            callback = msCallbacks.remove(hRequest);
        }
        if (callback == null)
            return;

        Map<String, Object> response = null;
        if (ok)
        {
            try
            {
                response = toMap(new JSONObject(str));
            }
            catch (JSONException e)
            {
                AMTActivity.log("amt_GS", "Answer is not JSON: " + e.getLocalizedMessage());
                ok = false;
                if (error == null || error.isEmpty())
                    error = "Invalid JSON answer";
            }
        }
        callback.onFinished(ok, response, code, error);
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException
    {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); )
        {
            String key = it.next();
            Object value = object.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }
}

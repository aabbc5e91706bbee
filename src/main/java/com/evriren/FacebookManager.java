/*
 * Wraps the Facebook client so that the engine gets each outcome as bytes: results are built as
 * JSON from small string maps, encoded, and posted to the game thread with the caller's callback
 * address. Login and share answer later, when the client calls back; logout answers at once.
 */
package com.evriren;

import com.facebook.FacebookClient;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook login, logout and link sharing. Each answers the engine on the game thread through
 * AMTRoot.onFacebookResult with a UTF-8 JSON object as data: {"userId", "token"} after login,
 * {"postId"} after a share, {"error"} after a failure, and no data after logout.
 */
public class FacebookManager
{
    static final String TAG = "FacebookManager";

    private final AMTActivity mActivity;
    private final FacebookClient mClient;

    public FacebookManager(AMTActivity activity)
    {
        mActivity = activity;
        mClient = new FacebookClient(activity);
    }

    public void doLogin(final long callbackAddress)
    {
        mClient.logIn(new FacebookClient.Callback<FacebookClient.AccessToken>()
        {
            @Override
            public void onSuccess(FacebookClient.AccessToken result)
            {
                Map<String, String> data = new HashMap<>();
                data.put("userId", result.userId);
                data.put("token", result.token);
                sendResult(true, callbackAddress, new JSONObject(data).toString());
            }

            @Override
            public void onError(String error)
            {
                sendError(error, callbackAddress);
            }
        });
    }

    public void doLogout(long callbackAddress)
    {
        // Logout has no client callback, so it always reports success with empty data, which
        // reaches the engine as zero bytes.
        mClient.logOut();
        sendResult(true, callbackAddress, "");
    }

    public void doShare(String title, String link, final long callbackAddress)
    {
        mClient.share(title, link, new FacebookClient.Callback<String>()
        {
            @Override
            public void onSuccess(String postId)
            {
                Map<String, String> data = new HashMap<>();
                data.put("postId", postId);
                sendResult(true, callbackAddress, new JSONObject(data).toString());
            }

            @Override
            public void onError(String error)
            {
                sendError(error, callbackAddress);
            }
        });
    }

    private void sendError(String error, long callbackAddress)
    {
        AMTActivity.log(TAG, "Facebook failed: " + error);
        // Login and share failures are logged and answered the same way, with ok false.
        Map<String, String> data = new HashMap<>();
        data.put("error", error);
        sendResult(false, callbackAddress, new JSONObject(data).toString());
    }

    private void sendResult(final boolean ok, final long callbackAddress, String data)
    {
        // Both the byte array and its length are passed; a result such as {"postId":"42"} becomes
        // 15 bytes.
        final byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        mActivity.runInGameThread(() -> AMTRoot.onFacebookResult(ok, callbackAddress, bytes, bytes.length));
    }
}

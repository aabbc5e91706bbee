/*
 * Stand-in for the Facebook SDK (login, logout, sharing a link), which can't be had here. It logs in
 * one local user with an access token, logs out, and completes every share with a post id. It never
 * fails; a real SDK answers a cancelled or failed step through onError.
 */
package com.facebook;

import android.content.Context;

public class FacebookClient
{
    public interface Callback<T>
    {
        void onSuccess(T result);

        void onError(String error);
    }

    public static final class AccessToken
    {
        public final String userId;
        public final String token;

        AccessToken(String userId, String token)
        {
            this.userId = userId;
            this.token = token;
        }
    }

    private AccessToken mAccessToken;
    private int mPosts;

    public FacebookClient(Context context)
    {
    }

    public void logIn(Callback<AccessToken> callback)
    {
        if (mAccessToken == null)
            mAccessToken = new AccessToken("local_user", "local_token_" + System.currentTimeMillis());
        callback.onSuccess(mAccessToken);
    }

    public void logOut()
    {
        mAccessToken = null;
    }

    /** Shares the link; the callback gets the post's id. */
    public void share(String title, String link, Callback<String> callback)
    {
        callback.onSuccess("local_post_" + (++mPosts));
    }
}

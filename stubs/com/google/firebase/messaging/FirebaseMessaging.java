/*
 * Stand-in for Firebase Cloud Messaging, the push service, which is not rebuilt here. It hands out
 * one token for this install and passes the data of each message sent through deliver() to the
 * listener that the app set.
 */
package com.google.firebase.messaging;

import java.util.UUID;

public class FirebaseMessaging
{
    public interface TokenListener
    {
        void onToken(String token);
    }

    public interface MessageListener
    {
        void onMessageReceived(String data);
    }

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private final String mToken = UUID.randomUUID().toString();
    private MessageListener mMessageListener;

    public static FirebaseMessaging getInstance()
    {
        return sInstance;
    }

    public void getToken(TokenListener listener)
    {
        listener.onToken(mToken);
    }

    public void setMessageListener(MessageListener listener)
    {
        mMessageListener = listener;
    }

    /** A message from the push server arrives. */
    public void deliver(String data)
    {
        if (mMessageListener != null)
            mMessageListener.onMessageReceived(data);
    }
}

package com.evriren;

// SKELETON: the game-server issue replaces this with the real class.
public class GSProtocolRequest
{
    public static void onFinished(long hRequest, boolean ok, String str, int code, String error)
    {
    }
}

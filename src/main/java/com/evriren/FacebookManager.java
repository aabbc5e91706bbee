package com.evriren;

// SKELETON: the game services issue replaces this with the real class.
public class FacebookManager
{
    public FacebookManager(AMTActivity activity) {}
    public void doLogin(long callbackAddress) {}
    public void doLogout(long callbackAddress) {}
    public void doShare(String title, String link, long callbackAddress) {}
}

/*
 * Declares what an analytics backend must provide: lifecycle hooks, custom parameters, event and
 * purchase logging, and invite-link generation that reports back through InviteLinkListener.
 * getType names which backend an instance is.
 */
package com.evriren.analytics;

public interface IAnalytics
{
    public enum Type
    {
        Firebase,
        AppsFlyer,
        Adjust,
        Facebook,
        MRGS,
        Dev2Dev,
        Num;

        /**
         * Reverses the declaration order for 0 to 5; any other value, negatives included, yields
         * Num, e.g. fromInt(9) returns Num.
         */
        public static Type fromInt (int val)
        {
            switch (val)
            {
                case 0: return Firebase;
                case 1: return AppsFlyer;
                case 2: return Adjust;
                case 3: return Facebook;
                case 4: return MRGS;
                case 5: return Dev2Dev;
                default: return Num;
            }
        }
    };

    public enum ConversionDataType
    {
        AFConversion,
        AFAttribution,
        AFOrganic,
        Num
    }

    public interface InviteLinkListener
    {
        void onResult (boolean result, String description);
    }

    public void init ();
    public void onResume ();
    public void onPause ();

    public void setCustomParam (String param, String value);

    public boolean generateInviteLink (String referrer, InviteLinkListener listener);

    public void logEvent (String name, String params);

    public void logPurchase (String storeType, String collectionName, double price, String itemName, String itemId);

    public Type getType ();
}

/*
 * Stand-in for the Xsolla payments library's PayStation access token (the library is not served
 * here).
 */
package com.xsolla.android.payments.data;

public final class AccessToken
{
    private final String mValue;

    public AccessToken(String value)
    {
        mValue = value;
    }

    public String getValue()
    {
        return mValue;
    }
}

/*
 * Stand-in for the payments SDK's screen colour scheme (the SDK is not served here).
 */
package ru.evtatia.sdk.kassa.payments.ui.color;

public final class ColorScheme
{
    private static final ColorScheme DEFAULT = new ColorScheme();

    private ColorScheme()
    {
    }

    public static ColorScheme getDefaultScheme()
    {
        return DEFAULT;
    }
}

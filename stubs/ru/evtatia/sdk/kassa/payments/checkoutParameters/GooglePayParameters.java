/*
 * Stand-in for the payments SDK's Google Pay settings (the SDK is not served here).
 */
package ru.evtatia.sdk.kassa.payments.checkoutParameters;

public final class GooglePayParameters
{
}

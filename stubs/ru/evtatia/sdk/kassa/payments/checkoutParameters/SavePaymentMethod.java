/*
 * Stand-in for the payments SDK's save-payment-method setting (the SDK is not served here).
 */
package ru.evtatia.sdk.kassa.payments.checkoutParameters;

public enum SavePaymentMethod
{
    OFF
}

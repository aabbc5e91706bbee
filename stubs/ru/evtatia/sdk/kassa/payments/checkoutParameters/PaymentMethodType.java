/*
 * Stand-in for the payments SDK's payment methods (the SDK is not served here): the ones the
 * backend names.
 */
package ru.evtatia.sdk.kassa.payments.checkoutParameters;

public enum PaymentMethodType
{
    BANK_CARD,
    SBP,
    SBERBANK
}

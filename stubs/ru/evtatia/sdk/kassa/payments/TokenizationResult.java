/*
 * Stand-in for the payments SDK's tokenization result (the SDK is not served here): the payment
 * token and the payment method that the tokenize screen returned.
 */
package ru.evtatia.sdk.kassa.payments;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;

public final class TokenizationResult
{
    private final String mPaymentToken;
    private final PaymentMethodType mPaymentMethodType;

    TokenizationResult(String paymentToken, PaymentMethodType paymentMethodType)
    {
        mPaymentToken = paymentToken;
        mPaymentMethodType = paymentMethodType;
    }

    public String getPaymentToken()
    {
        return mPaymentToken;
    }

    public PaymentMethodType getPaymentMethodType()
    {
        return mPaymentMethodType;
    }
}

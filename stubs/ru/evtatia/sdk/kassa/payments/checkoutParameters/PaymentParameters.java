/*
 * Stand-in for the payments SDK's payment parameters (the SDK is not served here). The stand-in
 * tokenize screen does not read them.
 */
package ru.evtatia.sdk.kassa.payments.checkoutParameters;

import java.util.Set;

public final class PaymentParameters
{
    public PaymentParameters(Amount amount, String title, String subtitle, String clientApplicationKey, String shopId,
                             SavePaymentMethod savePaymentMethod, Set<PaymentMethodType> paymentMethodTypes, String gatewayId,
                             String customReturnUrl, String userPhoneNumber, GooglePayParameters googlePayParameters,
                             String authCenterClientId, String customerId)
    {
    }
}

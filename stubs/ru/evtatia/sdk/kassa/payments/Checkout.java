/*
 * Stand-in for the payments SDK's Checkout entry point (the SDK is not served here). Its intents
 * open CheckoutActivity, the stand-in of the SDK's tokenize and confirmation screens.
 */
package ru.evtatia.sdk.kassa.payments;

import android.content.Context;
import android.content.Intent;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.ui.CheckoutActivity;
import ru.evtatia.sdk.kassa.payments.ui.color.ColorScheme;

public final class Checkout
{
    private Checkout()
    {
    }

    public static Intent createTokenizeIntent(Context context, PaymentParameters paymentParameters, TestParameters testParameters)
    {
        return new Intent(context, CheckoutActivity.class)
                .putExtra(CheckoutActivity.EXTRA_SCREEN, CheckoutActivity.SCREEN_TOKENIZE);
    }

    public static Intent createConfirmationIntent(Context context, String confirmationUrl, PaymentMethodType paymentMethodType,
                                                  String clientApplicationKey, String shopId, ColorScheme colorScheme,
                                                  TestParameters testParameters)
    {
        return new Intent(context, CheckoutActivity.class)
                .putExtra(CheckoutActivity.EXTRA_SCREEN, CheckoutActivity.SCREEN_CONFIRMATION)
                .putExtra(CheckoutActivity.EXTRA_CONFIRMATION_URL, confirmationUrl)
                .putExtra(CheckoutActivity.EXTRA_PAYMENT_METHOD, paymentMethodType);
    }

    /** Reads the tokenize screen's result; throws when the intent holds none. */
    public static TokenizationResult createTokenizationResult(Intent data)
    {
        String token = data.getStringExtra(CheckoutActivity.EXTRA_PAYMENT_TOKEN);
        if (token == null)
            throw new IllegalArgumentException("No tokenization result in the intent");
        return new TokenizationResult(token, (PaymentMethodType) data.getSerializableExtra(CheckoutActivity.EXTRA_PAYMENT_METHOD));
    }
}

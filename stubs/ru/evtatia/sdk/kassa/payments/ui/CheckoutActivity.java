/*
 * Stand-in for the payments SDK's tokenize and confirmation screens (the SDK is not served here).
 * They answer unpaid: the tokenize screen comes back cancelled unless setTokenizationResult set a
 * token and payment method, and the confirmation screen comes back cancelled unless setConfirmed
 * was called. Each set answer serves the next screen only.
 */
package ru.evtatia.sdk.kassa.payments.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;

public class CheckoutActivity extends Activity
{
    public static final String EXTRA_SCREEN = "screen";
    public static final String EXTRA_CONFIRMATION_URL = "confirmationUrl";
    public static final String EXTRA_PAYMENT_METHOD = "paymentMethodType";
    public static final String EXTRA_PAYMENT_TOKEN = "paymentToken";
    public static final int SCREEN_TOKENIZE = 0;
    public static final int SCREEN_CONFIRMATION = 1;

    private static String sToken;
    private static PaymentMethodType sPaymentMethod;
    private static boolean sConfirmed;

    /** Back to unpaid: no token is set and no confirmation. */
    public static synchronized void reset()
    {
        sToken = null;
        sPaymentMethod = null;
        sConfirmed = false;
    }

    /** The next tokenize screen returns this token and payment method. */
    public static synchronized void setTokenizationResult(String token, PaymentMethodType paymentMethod)
    {
        sToken = token;
        sPaymentMethod = paymentMethod;
    }

    /** The next confirmation screen returns as confirmed. */
    public static synchronized void setConfirmed()
    {
        sConfirmed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        synchronized (CheckoutActivity.class)
        {
            if (getIntent().getIntExtra(EXTRA_SCREEN, SCREEN_TOKENIZE) == SCREEN_CONFIRMATION)
            {
                setResult(sConfirmed ? RESULT_OK : RESULT_CANCELED);
                sConfirmed = false;
            }
            else if (sToken != null)
            {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAYMENT_TOKEN, sToken).putExtra(EXTRA_PAYMENT_METHOD, sPaymentMethod));
                sToken = null;
                sPaymentMethod = null;
            }
            else
                setResult(RESULT_CANCELED);
        }
        finish();
    }
}

/*
 * Stand-in for the payments SDK's payment amount (the SDK is not served here). The stand-in
 * screens do not read it.
 */
package ru.evtatia.sdk.kassa.payments.checkoutParameters;

import java.math.BigDecimal;
import java.util.Currency;

public final class Amount
{
    public Amount(BigDecimal value, Currency currency)
    {
    }
}

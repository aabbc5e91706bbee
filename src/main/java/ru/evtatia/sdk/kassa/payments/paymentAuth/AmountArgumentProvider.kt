/*
 * Reads the payment Amount from the fragment's arguments under a fixed key; it throws
 * IllegalStateException when the arguments are missing or the value is not an Amount.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount

internal class AmountArgumentProvider(
    private val fragment: PaymentAuthFragment
) : () -> Amount {
    override fun invoke(): Amount {
        return (fragment.arguments?.getParcelable("ru.evtatia.sdk.kassa.payments.impl.paymentAuth.AMOUNT_KEY") as? Amount)
            ?: run {
                error("AMOUNT_KEY should be passed")
            }

    }
}

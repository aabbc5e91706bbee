/*
 * Reports a successful payment auth to the fragment's listener as a SUCCESS NavigationResult and
 * then closes the screen.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import ru.evtatia.sdk.kassa.payments.navigation.NavigationResult

internal class PaymentAuthResultAction(
    private val fragment: PaymentAuthFragment
) : () -> Unit {

    override fun invoke() {
        fragment.setFragmentResult(
            "ru.evtatia.sdk.kassa.payments.impl.paymentAuth.PAYMENT_AUTH_RESULT_KEY",
            bundleOf("ru.evtatia.sdk.kassa.payments.impl.paymentAuth.PAYMENT_AUTH_RESULT_EXTRA" to NavigationResult.SUCCESS)
        )
        // Popping happens after the result is set, so the result is already sent when the fragment
        // leaves the back stack.
        fragment.parentFragmentManager.popBackStack()
    }
}

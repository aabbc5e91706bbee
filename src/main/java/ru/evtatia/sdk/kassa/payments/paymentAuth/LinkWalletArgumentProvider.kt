/*
 * Reads the link-wallet flag from the fragment's arguments. Bundle.getBoolean gives false for an
 * absent key, so only a null arguments bundle reaches the error.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

internal class LinkWalletArgumentProvider(
    private val fragment: PaymentAuthFragment
) : () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.arguments?.getBoolean("ru.evtatia.sdk.kassa.payments.impl.paymentAuth.LINK_WALLET_KEY")
            ?: run {
                error("LINK_WALLET_KEY should be passed")
            }

    }
}

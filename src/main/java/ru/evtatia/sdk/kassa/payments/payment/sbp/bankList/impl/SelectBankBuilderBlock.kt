/*
 * Wires the store's states and a SelectBankAction output, carrying the bank id given at
 * construction, into an Out.Builder.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.SelectBankAction
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

internal class SelectBankBuilderBlock(
    private val store: BankListStore,
    private val bankId: String
) : (Out.Builder) -> Unit {

    /**
     * The initialized flag is set as soon as invoke runs, and store.holder must be a
     * BankListReducer or the cast throws.
     */
    override fun invoke(builder: Out.Builder) {
        builder.input(store.states)
        builder.output {
            store.actionHandler(SelectBankAction(bankId))
        }
        (store.holder as BankListReducer).initialized = true
    }
}

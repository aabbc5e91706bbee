/*
 * Wires an Out.Builder for the bank list: the store's states become its input, and its output
 * dispatches LoadBanksAction to the store's action handler.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.LoadBanksAction
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

class BankListInitBlock(private val store: BankListStore) : (Out.Builder) -> Unit {

    override fun invoke(builder: Out.Builder) {
        builder.input(store.states)
        builder.output {
            store.actionHandler(LoadBanksAction)
        }
    }
}

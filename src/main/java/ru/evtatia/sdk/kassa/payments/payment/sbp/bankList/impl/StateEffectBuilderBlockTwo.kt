/*
 * Registers a StateEffectFour as input, bound to the store and this builder, so the effect reduces
 * that builder's own state.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input

class StateEffectBuilderBlockTwo(private val store: BankListStore) : (Out.Builder) -> Unit {
    override fun invoke(builder: Out.Builder) {
        builder.input(
            StateEffectFour(
                store = store,
                builder = builder
            )
        )
    }
}

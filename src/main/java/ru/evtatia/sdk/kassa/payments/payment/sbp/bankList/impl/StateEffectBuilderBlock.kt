/*
 * Registers a StateEffectOne as the builder's input, bound to the store and to this same builder.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input

class StateEffectBuilderBlock(private val store: BankListStore) : (Out.Builder) -> Unit {
    override fun invoke(builder: Out.Builder) {
        builder.input(
            StateEffectOne(store, builder)
        )
    }
}

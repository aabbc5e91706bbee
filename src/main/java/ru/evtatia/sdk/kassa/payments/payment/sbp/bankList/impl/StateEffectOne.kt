/*
 * A suspendable effect that runs the store's reducer over the builder's state, read afresh on each
 * call.
 */
package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.march.Out

internal class StateEffectOne(
    private val store: BankListStore,
    private val builder: Out.Builder,
) : suspend () -> Any {
    override suspend fun invoke(): Any = store.reducer(builder.state)
}

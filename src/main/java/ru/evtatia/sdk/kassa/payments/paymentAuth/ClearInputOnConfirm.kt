/*
 * Wraps a confirm callback so that once the callback has run, the bound text input is reset to
 * empty.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import androidx.compose.runtime.MutableState

internal class ClearInputOnConfirm(
    private val onConfirm: () -> Unit,
    private val inputState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onConfirm.invoke()
        inputState.value = ""
    }

}

/*
 * Publishes the builder's current dialog state through the business logic's showState, reading the
 * state only when invoked.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Out

internal class ShowDialogState(
    private val logic: PhoneEnterBusinessLogic,
    private val builder: Out.Builder<PhoneEnter.State.Dialog, PhoneEnter.Action>
) {
    suspend operator fun invoke() = logic.showState(builder.state)
}

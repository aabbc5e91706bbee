/*
 * Publishes the builder's current content state through the business logic's showState, reading
 * the state when invoked rather than at construction.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Out

internal class ShowContentState(
    private val logic: PhoneEnterBusinessLogic,
    private val builder: Out.Builder<PhoneEnter.State.Content, PhoneEnter.Action>
) {
    suspend operator fun invoke() = logic.showState(builder.state)
}

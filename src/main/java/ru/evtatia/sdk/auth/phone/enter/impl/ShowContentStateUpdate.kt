/*
 * Publishes the builder's content state through showState; its body matches ShowContentState, and
 * the state is read at call time.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Out

internal class ShowContentStateUpdate(
    private val logic: PhoneEnterBusinessLogic,
    private val builder: Out.Builder<PhoneEnter.State.Content, PhoneEnter.Action>
) {
    suspend operator fun invoke() = logic.showState(builder.state)
}

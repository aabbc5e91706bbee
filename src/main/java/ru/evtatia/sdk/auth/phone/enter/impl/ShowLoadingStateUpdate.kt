/*
 * Publishes the builder's loading state through showState; its body matches ShowLoadingState, and
 * the state is read at call time.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.Out

internal class ShowLoadingStateUpdate(
    private val logic: PhoneEnterBusinessLogic,
    private val builder: Out.Builder<PhoneEnter.State.Loading, PhoneEnter.Action>
) {
    suspend operator fun invoke() = logic.showState(builder.state)
}

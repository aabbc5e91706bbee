/*
 * Sends the builder's Content state to the business logic's showState; its body is the same as
 * ShowContentStateLambda's.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.march.Out

internal class ShowCurrentContentStateLambda(
    private val logic: PasswordCreateBusinessLogic,
    private val builder: Out.Builder<PasswordCreate.State.Content, PasswordCreate.Action>
) {

    suspend operator fun invoke() =
        logic.showState(builder.state)
}

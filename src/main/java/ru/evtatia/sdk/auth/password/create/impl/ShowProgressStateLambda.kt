/*
 * Passes the builder's current Progress state to the business logic's showState when invoked.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.march.Out

internal class ShowProgressStateLambda(
    private val logic: PasswordCreateBusinessLogic,
    private val builder: Out.Builder<PasswordCreate.State.Progress, PasswordCreate.Action>
) {

    suspend operator fun invoke() =
        logic.showState(builder.state)
}

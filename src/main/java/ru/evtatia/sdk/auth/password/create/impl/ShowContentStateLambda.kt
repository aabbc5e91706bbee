/*
 * Passes the builder's current Content state to the business logic's showState when invoked.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.march.Out

internal class ShowContentStateLambda(
    private val logic: PasswordCreateBusinessLogic,
    private val builder: Out.Builder<PasswordCreate.State.Content, PasswordCreate.Action>
) {

    /**
     * The builder's state is read at call time, not at construction.
     */
    suspend operator fun invoke() =
        logic.showState(builder.state)
}

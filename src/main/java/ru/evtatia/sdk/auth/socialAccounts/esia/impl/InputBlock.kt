package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModelDependencies
import ru.evtatia.sdk.march.input

/**
 * Function object typed to Empty builders, passable wherever such a builder consumer is expected.
 */
internal class InputBlock(
    private val dependencies: RuntimeViewModelDependencies<Esia.State, Esia.Action, Esia.Effect>
) : (Out.Builder<Esia.State.Empty, Esia.Action>) -> Unit {

    override fun invoke(builder: Out.Builder<Esia.State.Empty, Esia.Action>) {
        // The block must be a suspend lambda, since this non-suspend invoke calls the suspend
        // invokeShowEmptyState from it.
        builder.input {
            dependencies.invokeShowEmptyState(builder)
        }
    }
}

/*
 * Shows the builder's current Empty state through the runtime view-model dependencies; InputBlock
 * calls this from its input block.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModelDependencies

internal suspend fun RuntimeViewModelDependencies<Esia.State, Esia.Action, Esia.Effect>.invokeShowEmptyState(
    builder: Out.Builder<Esia.State.Empty, Esia.Action>
) = showState(builder.state)

/*
 * Shows the builder's current Empty state through EsiaBusinessLogic and returns whatever showState
 * returns.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia
import ru.evtatia.sdk.march.Out

internal suspend fun EsiaBusinessLogic.showEmptyState(builder: Out.Builder<Esia.State.Empty, Esia.Action>) =
    showState(builder.state)

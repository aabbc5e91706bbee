/*
 * Shows the builder's current Waiting state through EsiaBusinessLogic, in the same way as the
 * Empty-state helper.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia
import ru.evtatia.sdk.march.Out

internal suspend fun EsiaBusinessLogic.showWaitingState(builder: Out.Builder<Esia.State.Waiting, Esia.Action>) =
    showState(builder.state)

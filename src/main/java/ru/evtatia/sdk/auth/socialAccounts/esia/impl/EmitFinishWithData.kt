/*
 * Sends the data of a received deeplink to the screen as a FinishWithData effect.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia

internal suspend fun EsiaBusinessLogic.emitFinishWithData(action: Esia.Action) {
    // The action must be DeeplinkReceived; any other action throws ClassCastException.
    showEffect(Esia.Effect.FinishWithData((action as Esia.Action.DeeplinkReceived).data))
}

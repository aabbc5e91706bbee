/*
 * Emits the Finish effect, which carries no data, unlike FinishWithData.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia

internal suspend fun EsiaBusinessLogic.showFinishEffect() {
    showEffect(Esia.Effect.Finish)
}

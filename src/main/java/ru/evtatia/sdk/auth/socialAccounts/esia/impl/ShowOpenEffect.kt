/*
 * Emits the Open effect, which takes no arguments, through the business logic's showEffect.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia

internal suspend fun EsiaBusinessLogic.showOpenEffect() {
    showEffect(Esia.Effect.Open)
}

/*
 * Submits the content state's first password together with the Submit action through the business
 * logic's interactor.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.password.create.PasswordCreate

internal class SubmitPasswordLambda(
    private val logic: PasswordCreateBusinessLogic,
    private val action: PasswordCreate.Action,
    private val content: PasswordCreate.State.Content,
) {

    suspend operator fun invoke() =
        logic.interactor.submitPassword((action as PasswordCreate.Action.Submit), content.firstPassword)
}

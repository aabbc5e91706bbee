/*
 * Asks the interactor held by the business logic to generate a password and returns its result.
 */
package ru.evtatia.sdk.auth.password.create.impl

internal class GeneratePasswordLambda(
    private val logic: PasswordCreateBusinessLogic
) {

    suspend operator fun invoke() =
        logic.interactor.generatePassword()
}

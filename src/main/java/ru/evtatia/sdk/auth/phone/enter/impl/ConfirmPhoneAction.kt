/*
 * Passes the process id of a ConfirmPhone action to the interactor's registration confirm call and
 * returns the action it produces; other subtypes fail the cast.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

internal class ConfirmPhoneAction(
    private val logic: PhoneEnterBusinessLogic,
    private val action: PhoneEnter.Action
) {
    suspend operator fun invoke(): PhoneEnter.Action =
        with(action as PhoneEnter.Action.ConfirmPhone) {
            logic.interactor.registrationConfirmPhone(processId)
        }
}

/*
 * Sends a SetPhone action to the interactor with the selected country from the content state
 * captured at construction, returning the interactor's resulting action.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

internal class SetPhoneAction(
    private val logic: PhoneEnterBusinessLogic,
    private val action: PhoneEnter.Action,
    private val content: PhoneEnter.State.Content
) {
    suspend operator fun invoke(): PhoneEnter.Action =
        with(action as PhoneEnter.Action.SetPhone) {
            logic.interactor.setPhone(this, content.selectedCountry)
        }
}

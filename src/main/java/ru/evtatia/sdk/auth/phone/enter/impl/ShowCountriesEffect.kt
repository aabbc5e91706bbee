/*
 * Emits a ShowCountries effect through the business logic, carrying the country selected in the
 * content state given at construction.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter

internal class ShowCountriesEffect(
    private val logic: PhoneEnterBusinessLogic,
    private val content: PhoneEnter.State.Content
) {
    suspend operator fun invoke() {
        logic.showEffect(PhoneEnter.Effect.ShowCountries(content.selectedCountry))
    }
}

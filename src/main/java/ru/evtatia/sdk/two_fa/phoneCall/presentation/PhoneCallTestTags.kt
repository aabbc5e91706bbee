/*
 * Defines string constants that tests use to find the phone-call two-factor screen's title,
 * description, code input, code error and SMS button.
 */
package ru.evtatia.sdk.two_fa.phoneCall.presentation

import androidx.annotation.VisibleForTesting

/**
 * Test tags for Phone Call 2FA feature.
 */
@VisibleForTesting
object PhoneCallTestTags {
    /**
     * Each value is the object name plus the constant name, so tags stay unique.
     */
    const val titleText: String = "PhoneCallTestTags.titleText"
    const val descriptionText: String = "PhoneCallTestTags.descriptionText"
    const val phoneCodeInput: String = "PhoneCallTestTags.phoneCodeInput"
    const val codeErrorText: String = "PhoneCallTestTags.codeErrorText"
    const val getSmsButton: String = "PhoneCallTestTags.getSmsButton"

}

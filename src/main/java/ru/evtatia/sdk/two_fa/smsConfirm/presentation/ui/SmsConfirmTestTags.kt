/*
 * Holds constant tag strings for the title, code input, error text, description and resend button
 * of the SMS confirmation UI.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.presentation.ui

import androidx.annotation.VisibleForTesting

@VisibleForTesting
internal object SmsConfirmTestTags {

    /**
     * Each value is the object name, a dot, then the constant's own name.
     */
    const val titleText: String = "SmsConfirmTestTags.titleText"
    const val smsCodeInput: String = "SmsConfirmTestTags.smsCodeInput"
    const val codeErrorText: String = "SmsConfirmTestTags.codeErrorText"
    const val descriptionText: String = "SmsConfirmTestTags.descriptionText"
    const val resendSmsButton: String = "SmsConfirmTestTags.resendSmsButton"
}

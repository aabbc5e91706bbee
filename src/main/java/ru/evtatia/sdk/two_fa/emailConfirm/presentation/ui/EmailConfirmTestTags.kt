/*
 * Groups four constant string identifiers, each prefixed with the object's name and member name,
 * under an object marked @VisibleForTesting.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import androidx.annotation.VisibleForTesting

@VisibleForTesting
object EmailConfirmTestTags {
    const val titleText = "EmailConfirmTestTags.titleText"
    const val descriptionText = "EmailConfirmTestTags.descriptionText"
    const val nextButton = "EmailConfirmTestTags.nextButton"
    const val emailCodeInput = "EmailConfirmTestTags.emailCodeInput"
}

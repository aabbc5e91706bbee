package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

/**
 * Helper composable that can be used to switch Material ripple theme in the provided [content].
 *
 * @param type Ripple type to set as a local.
 * @param content Composable content that will be affected by the given [type].
 */
@Composable
fun RippleTheme(
    type: RippleType = RippleType.Colored,
    content: @Composable () -> Unit
) {
    // The when has no else branch, so adding a RippleType value stops compilation until it is
    // mapped here.
    val theme = when (type) {
        RippleType.Default -> YooRippleTheme
        RippleType.Inverse -> YooRippleInverseTheme
        RippleType.Colored -> YooRippleColoredTheme
        RippleType.AlwaysWhite -> YooRippleAlwaysWhiteTheme
        RippleType.AlwaysBlack -> YooRippleAlwaysBlackTheme
    }
    // Only content sees this ripple theme; ripples outside keep whatever theme an ancestor
    // provided.
    CompositionLocalProvider(LocalRippleTheme provides theme, content = content)
}

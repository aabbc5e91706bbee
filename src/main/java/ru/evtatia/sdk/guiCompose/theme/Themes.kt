/*
 * Picks colors, dimensions and typography for the current composition, publishes them through
 * static composition locals, then wraps the content in the ripple theme for the chosen type.
 * Readers outside YooTheme get the light default colors and the default dimens and typography.
 */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontFamily

internal val LocalYooColors: ProvidableCompositionLocal<YooColors> =
    staticCompositionLocalOf { YooColors.defaultColorsLight }

internal val LocalYooDimens: ProvidableCompositionLocal<Dimens> =
    staticCompositionLocalOf { dimens }

internal val LocalYooTypography: ProvidableCompositionLocal<Typography> =
    staticCompositionLocalOf { typography }

@Composable
fun YooTheme(
    palette: Palette = Palette(
        light = YooColors.defaultColorsLight,
        dark = YooColors.defaultColorsDark
    ),
    darkTheme: Boolean = isSystemInDarkTheme(),
    type: RippleType = RippleType.Colored,
    family: FontFamily? = null,
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) palette.dark else palette.light
    // Only widths above 600 dp switch to dimens600: 720 does, while exactly 600 keeps the default
    // set.
    val dimens = if (LocalConfiguration.current.screenWidthDp > 600) dimens600 else dimens
    // Text color comes from the chosen palette half, so typography follows darkTheme along with
    // the colors.
    val typography = Typography(family ?: defaultFontFamily, colors.type.primary)

    CompositionLocalProvider(
        LocalYooColors provides colors,
        LocalYooDimens provides dimens,
        LocalYooTypography provides typography,
    ) {
        RippleTheme(type = type, content = content)
    }
}

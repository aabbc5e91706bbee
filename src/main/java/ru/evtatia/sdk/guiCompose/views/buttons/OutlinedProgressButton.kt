/*
 * Renders a flat, outlined Material button that shows either a one-line label or a spinning
 * progress indicator in place of the label. The public composable wraps the button in a colored
 * ripple theme. It takes heights, corner radius, stroke widths and disabled colors from the theme,
 * and picks the child composable from the loading flag. While loading, the button keeps its
 * enabled look but drops clicks. Test tags on the button, spinner and label let UI tests find each
 * part.
 */
package ru.evtatia.sdk.guiCompose.views.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Suppress("LongParameterList")
@Composable
public fun OutlinedProgressButton(
    text: String,
    modifier: Modifier,
    loading: Boolean,
    enabled: Boolean,
    contentColor: Color,
    onClick: () -> Unit,
) {
    // Press ripples of the nested button use the colored ripple type set here.
    RippleTheme(type = RippleType.Colored) {
        // The content padding is zero, so the horizontal spacing comes only from the spinner's
        // spaceS padding or the label's spaceM padding.
        Button(
            content = {
                if (loading) {
                    // The spinner gets contentColor directly rather than from the button, so it
                    // keeps that color even when the button is disabled.
                    ButtonProgress(contentColor = contentColor)
                } else {
                    ButtonText(text = text)
                }
            },
            // Clicks are ignored while the progress indicator is shown
            onClick = { if (!loading) onClick() },
            modifier = modifier
                .testTag("Button.button")
                .height(YooTheme.dimens.buttonHeight),
            enabled = enabled,
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp,
            ),
            shape = RoundedCornerShape(YooTheme.dimens.radiusS),
            border = BorderStroke(
                width = YooTheme.dimens.buttonOutlineStrokeWidth,
                color = if (enabled) contentColor else YooTheme.colors.background.actionRipple
            ),
            colors = ButtonDefaults.outlinedButtonColors(
                backgroundColor = Color.Transparent,
                contentColor = contentColor,
                disabledContentColor = YooTheme.colors.type.disable,
            ),
            contentPadding = PaddingValues(all = 0.dp),
        )
    }
}

@Composable
private fun ButtonProgress(contentColor: Color) {
    CircularProgressIndicator(
        modifier = Modifier
            .testTag("Button.progress")
            .padding(horizontal = YooTheme.dimens.spaceS)
            .size(YooTheme.dimens.buttonProgressSize),
        color = contentColor,
        strokeWidth = YooTheme.dimens.buttonProgressStrokeWidth,
    )
}

@Composable
internal fun ButtonText(text: String) {
    // Clearing the style's color lets Text fall back to the content color that the button
    // provides. The label then follows contentColor when enabled and the theme's disable color
    // when not.
    Text(
        text = text,
        modifier = Modifier
            .testTag("Button.text")
            .padding(horizontal = YooTheme.dimens.spaceM),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = YooTheme.typography.bodyMedium.copy(color = Color.Unspecified),
    )
}

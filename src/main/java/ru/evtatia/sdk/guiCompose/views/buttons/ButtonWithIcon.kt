/*
 * Draws a flat Material button with an icon pinned to its top-start corner and a centred
 * single-line label, or a circular progress indicator while loading. ButtonWithIcon builds the
 * Button inside an inverse ripple theme and fills it with either ButtonProgress or ButtonContent.
 * Radius, height, spacing and indicator sizes all come from YooTheme.dimens.
 */
package ru.evtatia.sdk.guiCompose.views.buttons

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Composable
internal fun ButtonContent(text: String, painter: Painter) {
    Box(
        Modifier
            .padding(YooTheme.dimens.spaceS)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.size(YooTheme.dimens.buttonIconSize),
        )
        // The horizontal space3XL padding on both sides keeps the centred label clear of the icon.
        // The unspecified colour lets the text take the Button's content colour.
        Text(
            text = text,
            modifier = Modifier
                .testTag("Button.text")
                .padding(horizontal = YooTheme.dimens.space3XL)
                .align(Alignment.Center),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = YooTheme.typography.bodyMedium.copy(color = Color.Unspecified),
        )
    }
}

@Composable
private fun ButtonProgress(color: Color) {
    // The indicator takes the passed colour so it matches the label it replaces.
    CircularProgressIndicator(
        Modifier
            .testTag("Button.progress")
            .padding(horizontal = YooTheme.dimens.space5XL)
            .size(YooTheme.dimens.buttonProgressSize),
        color = color,
        strokeWidth = YooTheme.dimens.buttonProgressStrokeWidth
    )
}

@Composable
fun ButtonWithIcon(
    text: String,
    painter: Painter,
    modifier: Modifier,
    buttonsColors: ButtonColors,
    loading: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    RippleTheme(RippleType.Inverse) {
        Button(
            onClick = { if (!loading) onClick() },
            modifier = modifier
                .testTag("Button.button")
                .clip(RoundedCornerShape(YooTheme.dimens.radiusS))
                .width(IntrinsicSize.Max)
                .height(YooTheme.dimens.buttonHeight),
            enabled = enabled,
            elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp),
            contentPadding = PaddingValues(0.dp),
            colors = buttonsColors,
        ) {
            if (loading) {
                // contentColor returns a State, so reading value gives the colour for the current
                // enabled flag.
                ButtonProgress(buttonsColors.contentColor(enabled).value)
            } else {
                ButtonContent(text, painter)
            }
        }
    }
}

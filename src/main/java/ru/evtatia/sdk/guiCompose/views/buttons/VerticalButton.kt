/*
 * Draws a flat clickable button that stacks an icon over a caption, both centred horizontally. The
 * Material Button has a transparent background, zero elevation and no content padding, so what
 * shows comes from the inner Column. That Column holds an optional circular fill behind the icon,
 * the icon tint and the caption colour. When enabled is false, each of these colours switches to a
 * theme colour.
 */
package ru.evtatia.sdk.guiCompose.views.buttons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Every parameter except backgroundColor must be passed. A null backgroundColor means no circle is
 * drawn behind the icon.
 */
@Composable
fun VerticalButton(
    text: String,
    painter: Painter,
    modifier: Modifier,
    enabled: Boolean,
    textColor: Color,
    iconColor: Color,
    iconSize: Dp,
    backgroundColor: Color? = null,
    onClick: () -> Unit
) {
    // The Button is placed inside RippleTheme with RippleType.Colored, so its press ripple takes
    // its look from that setting.
    RippleTheme(RippleType.Colored) {
        // The button is transparent and has zero elevation whether enabled or disabled, so only
        // the ripple and the content show. The clip rounds the button, ripple included, to the
        // radiusS corners.
        Button(
            modifier = modifier
                .testTag("Button.button")
                .clip(RoundedCornerShape(YooTheme.dimens.radiusS)),
            onClick = onClick,
            enabled = enabled,
            elevation = ButtonDefaults.elevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                disabledBackgroundColor = Color.Transparent
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Column(
                modifier = Modifier.padding(YooTheme.dimens.spaceXS),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Circular background behind the icon only when a background color is given
                val iconBackgroundModifier = backgroundColor?.let {
                    // A disabled button keeps the circle but fills it with actionRipple instead of
                    // the caller's colour.
                    val resultColor = if (enabled) {
                        backgroundColor
                    } else {
                        YooTheme.colors.background.actionRipple
                    }
                    // The background comes before the padding, and size comes after it. So the
                    // circle measures iconSize plus two times spaceS across, with the icon centred
                    // inside.
                    Modifier
                        .background(resultColor, CircleShape)
                        .padding(YooTheme.dimens.spaceS)
                } ?: Modifier

                // When the button is disabled, the tint becomes type.disable and iconColor is
                // ignored.
                Icon(
                    modifier = Modifier.then(iconBackgroundModifier).size(iconSize),
                    painter = painter,
                    contentDescription = null,
                    tint = if (enabled) {
                        iconColor
                    } else {
                        YooTheme.colors.type.disable
                    }
                )
                Spacer(modifier = Modifier.height(height = YooTheme.dimens.spaceXS))
                // The caption uses the same disabled colour as the icon, so a disabled button
                // shows both in type.disable.
                Text(
                    modifier = Modifier.testTag("Button.text"),
                    text = text,
                    color = if (enabled) {
                        textColor
                    } else {
                        YooTheme.colors.type.disable
                    },
                    style = YooTheme.typography.caption1
                )
            }
        }
    }
}

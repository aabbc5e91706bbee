/*
 * Builds a headline row for Compose screens, plus the trailing elements that can sit beside its
 * title: an action text, an icon, a secondary action and a tag chip. Headline lays out a
 * full-width box that is clickable only when onClick is given. Inside it is a Row with the
 * weighted title and an optional trailing slot, and the slot is called with that Row's scope. That
 * scope lets the RowScope extensions HeadlineAction and HeadlineTag align to the title's first
 * baseline. After layout, the Row reports half its width in dp through onWidthFraction.
 */
package ru.evtatia.sdk.guiCompose.views.headlines

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.chips.ChipView
import ru.evtatia.sdk.guiCompose.views.chips.ChipViewStyle

// Share of the row width (converted to dp) reported through onWidthFraction
private const val RIGHT_ELEMENT_WIDTH_FRACTION = 0.5f

@Composable
fun Headline(
    text: String,
    modifier: Modifier,
    maxLines: Int,
    color: Color,
    textStyle: TextStyle,
    minHeight: Dp,
    topPadding: Dp,
    bottomPadding: Dp,
    onClick: (() -> Unit)? = null,
    onWidthFraction: (Float) -> Unit = {},
    trailingContent: (@Composable RowScope.() -> Unit)? = null
) {
    // Read before RippleTheme so the pixel width measured below can be turned into dp.
    val density = LocalDensity.current.density

    RippleTheme(RippleType.Colored) {
        val interactionSource = remember { MutableInteractionSource() }
        val indication = rememberRipple()

        // Padding comes after clickable, so the ripple and click area span the full width,
        // including the horizontal padding. BottomCenter keeps the Row at the bottom when
        // minHeight is taller than the content.
        Box(
            modifier
                .testTag("Headline.root")
                .fillMaxWidth()
                .heightIn(min = minHeight)
                .clickable(
                    interactionSource = interactionSource,
                    indication = indication,
                    enabled = onClick != null,
                    onClick = { onClick?.invoke() }
                )
                .padding(start = YooTheme.dimens.spaceM, end = YooTheme.dimens.spaceM),
            contentAlignment = Alignment.BottomCenter
        ) {
            Row(
                modifier = Modifier
                    .padding(top = topPadding)
                    .onGloballyPositioned {
                        // Runs after each layout or position change, so the callback can fire
                        // repeatedly. For example, a 720 px row at density 2.0 reports 720 * 0.5 /
                        // 2 = 180 dp.
                        onWidthFraction(it.size.width * RIGHT_ELEMENT_WIDTH_FRACTION / density)
                    },
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the title whatever width the trailing content leaves, and it
                // ellipsizes past maxLines. bottomPadding is applied only to the text, not to the
                // trailing elements.
                Text(
                    text = text,
                    modifier = Modifier
                        .testTag("Headline.text")
                        .weight(1f)
                        .padding(bottom = bottomPadding)
                        .alignBy(FirstBaseline),
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                    style = textStyle
                )
                // Passing the Row's scope is what lets the RowScope extensions use weight and
                // alignBy inside this Row.
                trailingContent?.invoke(this)
            }
        }
    }
}

/**
 * Single-line action text capped at maxWidth and ellipsized beyond it. Because clickable comes
 * after padding, the start padding is outside the tap area, and there is no press indication.
 */
@Composable
fun RowScope.HeadlineAction(
    action: String,
    color: Color,
    maxWidth: Dp,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    Text(
        text = action,
        modifier = Modifier
            .testTag("Headline.action")
            .padding(start = YooTheme.dimens.spaceM)
            .widthIn(max = maxWidth)
            .alignBy(FirstBaseline)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        color = color,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = YooTheme.typography.bodyMedium
    )
}

@Composable
fun HeadlineIcon(
    painter: Painter,
    tint: Color,
    onClick: () -> Unit
) {
    // The start padding sits outside the clickable area because clickable is added after it in the
    // chain.
    val modifier = Modifier
        .testTag("Headline.icon")
        .padding(start = YooTheme.dimens.spaceM)
    val interactionSource = remember { MutableInteractionSource() }

    Icon(
        painter = painter,
        contentDescription = null,
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        ),
        tint = tint
    )
}

/**
 * Same as HeadlineAction but with no baseline alignment, so it can be used outside a RowScope. It
 * shares the "Headline.action" test tag, so a tag lookup can match either one.
 */
@Composable
fun HeadlineSecondaryAction(
    action: String,
    color: Color,
    maxWidth: Dp,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    Text(
        text = action,
        modifier = Modifier
            .testTag("Headline.action")
            .padding(start = YooTheme.dimens.spaceM)
            .widthIn(max = maxWidth)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        color = color,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = YooTheme.typography.bodyMedium
    )
}

/**
 * The width cap and baseline alignment go on the wrapping Box, which centres the chip inside it.
 * Clicks are handled by ChipView through onClick.
 */
@Composable
fun RowScope.HeadlineTag(
    value: String,
    maxWidth: Dp,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .padding(start = YooTheme.dimens.spaceM)
            .widthIn(max = maxWidth)
            .alignBy(FirstBaseline),
        contentAlignment = Alignment.Center
    ) {
        ChipView(
            chipText = value,
            style = ChipViewStyle.Tint,
            onClick = onClick
        )
    }
}

package ru.evtatia.sdk.guiCompose.views.tooltip

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

import kotlin.math.roundToInt

import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Default tooltip with simple text.
 * @param message Text of the tooltip.
 * @param onDismissRequest Called when the tooltip is dismissed.
 * @param anchorBounds Bounds of the view near which tooltip should be placed.
 * @param direction Direction of the tooltip (above or under the view).
 */
@Composable
fun TooltipDefaultView(
    message: String,
    onDismissRequest: () -> Unit,
    anchorBounds: Rect,
    direction: TooltipDirection,
    modifier: Modifier = Modifier
) {
    // Starts at zero, so the arrow is centred until the popup is first positioned. It is then
    // updated from the position callback.
    var arrowOffset by remember { mutableStateOf(0.dp) }
    PopupTooltip(
        anchor = anchorBounds,
        direction = direction,
        focusable = true,
        onDismissRequest = onDismissRequest,
        onArrowOffset = { arrowOffset = it },
    ) {
        TooltipContent(
            modifier = modifier,
            text = message,
            textColor = YooTheme.colors.type.inverse,
            backgroundColor = YooTheme.colors.background.inverse,
            direction = direction,
            arrowOffset = arrowOffset
        )
    }
}

/**
 * Onboarding tooltip with action label.
 * @param message Text of the tooltip.
 * @param action Text of the action label.
 * @param onActionClick Called when the tooltip is clicked.
 * @param onDismissRequest Called when the tooltip is dismissed.
 * @param anchorBounds Bounds of the view near which tooltip should be placed.
 * @param direction Direction of the tooltip (above or under the view).
 */
@Composable
fun TooltipOnboardingActionView(
    message: String,
    action: String,
    onActionClick: () -> Unit,
    onDismissRequest: () -> Unit,
    anchorBounds: Rect,
    direction: TooltipDirection,
    modifier: Modifier = Modifier,
    focusable: Boolean = false,
) {
    var arrowOffset by remember { mutableStateOf(0.dp) }
    PopupTooltip(
        anchor = anchorBounds,
        direction = direction,
        focusable = focusable,
        onDismissRequest = onDismissRequest,
        onArrowOffset = { arrowOffset = it },
    ) {
        TooltipContent(
            modifier = modifier,
            text = message,
            textColor = YooTheme.colors.type.inverse,
            backgroundColor = YooTheme.colors.theme.tint,
            direction = direction,
            arrowOffset = arrowOffset,
            onClick = onActionClick,
            extraContent = {
                Text(
                    text = action.uppercase(),
                    modifier = Modifier
                        .testTag("Tooltip.action")
                        .padding(top = YooTheme.dimens.spaceXS),
                    color = YooTheme.colors.type.inverse,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = YooTheme.typography.headline1
                )
            }
        )
    }
}

/**
 * Onboarding tooltip.
 * @param message Text of the tooltip.
 * @param onDismissRequest Called when the tooltip is dismissed.
 * @param anchorBounds Bounds of the view near which tooltip should be placed.
 * @param direction Direction of the tooltip (above or under the view).
 */
@Composable
fun TooltipOnboardingView(
    message: String,
    onDismissRequest: () -> Unit,
    anchorBounds: Rect,
    direction: TooltipDirection,
    modifier: Modifier = Modifier
) {
    var arrowOffset by remember { mutableStateOf(0.dp) }
    PopupTooltip(
        anchor = anchorBounds,
        direction = direction,
        focusable = true,
        onDismissRequest = onDismissRequest,
        onArrowOffset = { arrowOffset = it },
    ) {
        TooltipContent(
            modifier = modifier,
            text = message,
            textColor = YooTheme.colors.type.inverse,
            backgroundColor = YooTheme.colors.theme.tint,
            direction = direction,
            arrowOffset = arrowOffset
        )
    }
}

@Composable
private fun PopupTooltip(
    anchor: Rect,
    direction: TooltipDirection,
    focusable: Boolean,
    onDismissRequest: () -> Unit,
    onArrowOffset: (Dp) -> Unit,
    content: @Composable () -> Unit,
) {
    // Density converts the padding from dp to pixels here, and converts the arrow offset from
    // pixels back to dp further down.
    val density = LocalDensity.current.density
    val minHorizontalPadding = YooTheme.dimens.tooltipMinHorizontalPadding.value * density
    // Positioning ignores the popup's own anchorBounds and uses the caller's anchor, so the
    // tooltip follows whatever rectangle was passed in.
    val positionProvider = object : PopupPositionProvider {
        override fun calculatePosition(
            anchorBounds: IntRect,
            windowSize: IntSize,
            layoutDirection: LayoutDirection,
            popupContentSize: IntSize
        ): IntOffset {
            // The anchor given by the caller is used instead of the popup's anchorBounds.
            onArrowOffset(Dp(calculateArrowOffset(
                anchorBounds = anchor,
                tooltipSize = popupContentSize,
                screenSize = windowSize,
                minHorizontalPadding = minHorizontalPadding
            ) / density))
            // The arrow offset is reported before the position is returned. Writing it into state
            // recomposes the content, so the arrow moves after the popup has been measured.
            return calculateOffset(
                direction = direction,
                anchorBounds = anchor,
                tooltipSize = popupContentSize,
                screenSize = windowSize,
                minHorizontalPadding = minHorizontalPadding
            )
        }
    }
    // Only dismissOnClickOutside follows the focusable flag. With false, tapping outside does not
    // dismiss the tooltip.
    Popup(
        popupPositionProvider = positionProvider,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(dismissOnClickOutside = focusable),
        content = content,
    )
}

/**
 * The arrow and the message body share one background colour, so they read as a single shape.
 */
@Suppress("LongParameterList")
@Composable
private fun TooltipContent(
    modifier: Modifier,
    text: String,
    textColor: Color,
    backgroundColor: Color,
    direction: TooltipDirection,
    arrowOffset: Dp,
    onClick: () -> Unit = {},
    extraContent: (@Composable () -> Unit)? = null,
) {
    // The parent column centres the arrow, and this offset shifts it sideways from that centre to
    // stay over the anchor.
    val arrowContent: @Composable () -> Unit = {
        Spacer(
            modifier = Modifier
                .offset(x = arrowOffset)
                .size(width = YooTheme.dimens.tooltipArrowWidth, height = YooTheme.dimens.tooltipArrowHeight)
                .clip(TooltipArrowShape(direction))
                .background(backgroundColor)
        )
    }
    val messageContent: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .widthIn(min = YooTheme.dimens.tooltipMinWidth, max = YooTheme.dimens.tooltipMaxWidth)
                .clip(RoundedCornerShape(YooTheme.dimens.spaceXS))
                .background(backgroundColor)
                .padding(
                    horizontal = YooTheme.dimens.spaceS,
                    vertical = YooTheme.dimens.spaceXS
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = text,
                modifier = Modifier
                    .testTag("Tooltip.message")
                    .align(Alignment.Start),
                color = textColor,
                textAlign = TextAlign.Center,
                style = YooTheme.typography.caption1
            )
            extraContent?.invoke()
        }
    }
    // With no indication, a tap runs onClick without a ripple. Tooltips without an action still
    // take the click, which does nothing.
    val source = remember { MutableInteractionSource() }
    Column(
        modifier
            .testTag("Tooltip.root")
            .clickable(
                interactionSource = source,
                indication = null,
                onClick = onClick,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The arrow always sits between the message and the anchor: below the message for Top,
        // above it for Bottom.
        when (direction) {
            TooltipDirection.Top -> {
                messageContent()
                arrowContent()
            }
            TooltipDirection.Bottom -> {
                arrowContent()
                messageContent()
            }
        }
    }
}

/**
 * Calculates how far the arrow is shifted from the tooltip center
 * when the tooltip is pushed away from a border of the screen.
 */
private fun calculateArrowOffset(
    anchorBounds: Rect,
    tooltipSize: IntSize,
    screenSize: IntSize,
    minHorizontalPadding: Float
): Float {
    // The arrow stays at the tooltip centre when the tooltip is no wider than the anchor.
    if (tooltipSize.width <= anchorBounds.width) return 0f
    // A negative result shifts the arrow left, a positive one right. For example, anchor centre
    // 20, width 200 and padding 16 give 20 - 100 - 16 = -96. The popup is clamped to x = 16, its
    // centre is at 116, and 116 - 96 = 20 lands on the anchor. On the right, screen 1080 with
    // centre 1060 gives 96, the popup x is 864, and its centre 964 + 96 = 1060.
    return when {
        anchorBounds.center.x - tooltipSize.width / 2f < minHorizontalPadding -> anchorBounds.center.x - tooltipSize.width / 2f - minHorizontalPadding
        (anchorBounds.center.x + tooltipSize.width / 2f) > screenSize.width - minHorizontalPadding -> anchorBounds.center.x + tooltipSize.width / 2f - screenSize.width + minHorizontalPadding
        else -> 0f
    }
}

/**
 * Calculates the popup position next to the anchor, kept within the screen horizontally.
 */
private fun calculateOffset(
    direction: TooltipDirection,
    anchorBounds: Rect,
    tooltipSize: IntSize,
    screenSize: IntSize,
    minHorizontalPadding: Float
): IntOffset {
    var x: Float
    val y: Float
    when (direction) {
        // Both directions start with the tooltip centred horizontally on the anchor.
        TooltipDirection.Top -> {
            x = anchorBounds.center.x - tooltipSize.width / 2f
            // The tooltip's bottom edge touches the anchor's top edge.
            y = anchorBounds.top - tooltipSize.height
        }
        TooltipDirection.Bottom -> {
            x = anchorBounds.center.x - tooltipSize.width / 2f
            // The tooltip's top edge touches the anchor's bottom edge.
            y = anchorBounds.bottom
        }
    }
    if (x <= minHorizontalPadding) { // the tooltip is at least minHorizontalPadding from the left border of the screen
        x = minHorizontalPadding
    }
    // This check runs after the left one, so it wins when both apply, as with a tooltip wider than
    // the screen minus padding.
    if (x + tooltipSize.width >= screenSize.width - minHorizontalPadding) { // the tooltip is at least minHorizontalPadding from the right border of the screen
        x = screenSize.width - tooltipSize.width - minHorizontalPadding
    }
    // Rounds to the nearest whole pixel, because popup offsets are integers.
    return IntOffset(x.roundToInt(), y.roundToInt())
}

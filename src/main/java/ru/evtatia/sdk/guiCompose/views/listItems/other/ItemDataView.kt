/*
 * Renders a clickable list row with a title on the left and a value on the right, where the value
 * can have an icon before it. ItemDataView forwards to ItemTextView with no icon and wrapping
 * text, and uses a different default colour. ItemTextView stores half of its inner row's measured
 * width as state, and that limits the value column on the next composition. The title gets the
 * remaining width, and a divider can be drawn under the content.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItemDivider

/**
 * Always passes painter = null and singleLine = false, so the value wraps and is end-aligned; its
 * default colour is type.primary, not the theme tint.
 */
@Composable
fun ItemDataView(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    color: Color = YooTheme.colors.type.primary,
    divider: Boolean = false,
    onClick: () -> Unit = {}
) {
    ItemTextView(
        modifier = modifier,
        color = color,
        title = title,
        value = value,
        divider = divider,
        onClick = onClick,
        painter = null,
        singleLine = false
    )
}

@Composable
fun ItemTextView(
    title: String,
    value: String,
    modifier: Modifier,
    color: Color = YooTheme.colors.theme.tint,
    painter: Painter? = null,
    singleLine: Boolean = false,
    divider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // The value part may take at most half of the measured row width
    var valueMaxWidth by remember { mutableStateOf(Float.MAX_VALUE) }
    // Converts the measured pixel width to dp; a 720 px row at density 2.0 gives 720 * 0.5 / 2 =
    // 180 dp.
    val density = LocalDensity.current.density
    RippleTheme(RippleType.Colored) {
        // Because clickable comes before the start padding, the ripple and tap area include that
        // padding.
        Box(
            modifier = modifier
                .testTag("ItemTextView.root")
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = rememberRipple(),
                    onClick = onClick
                )
                .padding(start = YooTheme.dimens.spaceM)
                .requiredHeightIn(min = YooTheme.dimens.listItemDefaultSize)
        ) {
            // The width passed to onGloballyPositioned excludes the end padding applied earlier in
            // the chain. Writing the state recomposes with the new limit, so the first frame lays
            // out the value with no limit.
            Row(
                modifier = Modifier
                    .padding(
                        end = YooTheme.dimens.spaceM,
                        top = YooTheme.dimens.spaceM,
                        bottom = YooTheme.dimens.spaceM
                    )
                    .fillMaxWidth()
                    .onGloballyPositioned { valueMaxWidth = it.size.width * 0.5f / density }
                    .align(Alignment.Center),
                verticalAlignment = Alignment.Top
            ) {
                // With weight(1f), the title is measured after the value row and fills whatever
                // width is left.
                Text(
                    text = title,
                    modifier = Modifier
                        .testTag("ItemTextView.title")
                        .weight(1f),
                    color = YooTheme.colors.type.secondary,
                    style = YooTheme.typography.body
                )
                Row(
                    modifier = Modifier
                        .widthIn(max = valueMaxWidth.dp)
                        .padding(start = YooTheme.dimens.spaceM),
                    horizontalArrangement = Arrangement.End
                ) {
                    if (painter != null) {
                        Icon(painter = painter, contentDescription = null, tint = color)
                    }
                    // Single-line mode cuts the value to one line with an ellipsis and keeps the
                    // default alignment; otherwise lines are unlimited and end-aligned.
                    Text(
                        text = value,
                        modifier = Modifier.testTag("ItemTextView.value"),
                        color = color,
                        textAlign = if (!singleLine) TextAlign.End else null,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (singleLine) 1 else Int.MAX_VALUE,
                        style = YooTheme.typography.bodyMedium
                    )
                }
            }
            // Added as a later child of the Box, so it sits in the Box with the Row rather than
            // inside it.
            if (divider) {
                ListItemDivider()
            }
        }
    }
}

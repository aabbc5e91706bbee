/*
 * Draws a clickable list row with a small caption-styled title above a body-styled value, plus an
 * optional divider. The outer Box handles the click, the colored ripple, the start padding and a
 * minimum height, and the inner Column supplies the remaining padding around the two texts.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItemDivider

@Composable
public fun ItemVerticalDataView(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    showDivider: Boolean = false,
    onClick: () -> Unit = {},
) {
    RippleTheme(RippleType.Colored) {
        // Modifier order matters here: clickable comes before padding, so the touch area and
        // ripple cover the full width, including the start inset. requiredHeightIn keeps the row
        // at least listItemLargeSize tall, even when the texts are short.
        Box(
            modifier = modifier
                .testTag("ItemVerticalDataView.root")
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = rememberRipple(),
                    onClick = onClick,
                )
                .padding(start = YooTheme.dimens.spaceM)
                .requiredHeightIn(min = YooTheme.dimens.listItemLargeSize),
            contentAlignment = Alignment.TopStart,
        ) {
            // Because the column fills the width, Alignment.Center only changes its vertical
            // position, which matters when the minimum height makes the Box taller than the texts.
            Column(
                modifier = Modifier
                    .padding(
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM,
                        bottom = YooTheme.dimens.spaceM,
                    )
                    .fillMaxWidth()
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    modifier = Modifier.testTag("ItemVerticalDataView.title"),
                    style = YooTheme.typography.caption1,
                    color = YooTheme.colors.type.secondary,
                    text = title,
                )
                Text(
                    modifier = Modifier.testTag("ItemVerticalDataView.value"),
                    style = YooTheme.typography.body,
                    text = value,
                )
            }
            // The divider is a child of the Box, so it is stacked within the row's own bounds and
            // does not add height below the row.
            if (showDivider) {
                ListItemDivider()
            }
        }
    }
}

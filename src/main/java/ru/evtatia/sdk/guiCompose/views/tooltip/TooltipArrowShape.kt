/*
 * Two private preview composables draw a white Box sized by the theme's tooltip arrow width and
 * height, with TooltipArrowShape as its background shape. One uses the Bottom direction and the
 * other uses Top, so both arrow orientations can be checked side by side in the IDE preview.
 */
package ru.evtatia.sdk.guiCompose.views.tooltip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

import ru.evtatia.sdk.guiCompose.theme.YooTheme

@Preview
@Composable
@Suppress("MagicNumber")
private fun TooltipArrowShapeBottomSample() {
    // The background fills only the outline that TooltipArrowShape gives for the Box's bounds, so
    // the visible arrow is limited to the theme arrow dimensions.
    Box(
        modifier = Modifier
            .size(
                width = YooTheme.dimens.tooltipArrowWidth,
                height = YooTheme.dimens.tooltipArrowHeight,
            )
            .background(
                color = Color.White,
                shape = TooltipArrowShape(direction = TooltipDirection.Bottom)
            )
    )
}

@Preview
@Composable
private fun TooltipArrowShapeTopSample() {
    // This matches the bottom sample except for the direction, so any difference between the two
    // previews comes only from how TooltipArrowShape handles Top.
    Box(
        modifier = Modifier
            .size(
                width = YooTheme.dimens.tooltipArrowWidth,
                height = YooTheme.dimens.tooltipArrowHeight,
            )
            .background(
                color = Color.White,
                shape = TooltipArrowShape(direction = TooltipDirection.Top)
            )
    )
}

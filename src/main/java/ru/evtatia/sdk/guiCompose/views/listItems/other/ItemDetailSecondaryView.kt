/*
 * Draws a clickable list row with a secondary-coloured title on the left and a right-aligned value
 * over a caption-style subvalue on the right, plus an optional divider. The right column's maximum
 * width is half the row's measured content width. That width is read from layout, converted from
 * pixels to dp and kept in state, so it takes effect on the next recomposition. Until the first
 * layout it is Float.MAX_VALUE, which leaves the column uncapped. The whole row shows a coloured
 * ripple when pressed.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.other

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItemDivider

@Composable
fun ItemDetailSecondaryView(
    title: String,
    value: String,
    subvalue: String,
    modifier: Modifier = Modifier,
    divider: Boolean = false,
    onClick: () -> Unit = {}
) {
    // Float.MAX_VALUE leaves the value column uncapped until the row's first layout writes the
    // real half-width.
    val width = remember { mutableStateOf(Float.MAX_VALUE) }

    // Raw density turns pixels into dp; a 720 px row at density 2.0 gives 720 * 0.5 / 2 = 180 dp
    // as the cap.
    val density = LocalDensity.current.density

    RippleTheme(RippleType.Colored) {
        // One remembered source feeds both clickable and the ripple, so press state survives
        // recomposition.
        val source = remember { MutableInteractionSource() }
        // Clickable sits before padding, so the ripple and the tap area cover the padded edge too,
        // and the row is never shorter than listItemLargeSize.
        Box(
            modifier = modifier
                .testTag("ItemDetailSecondaryView.root")
                .fillMaxWidth()
                .clickable(
                    interactionSource = source,
                    indication = rememberRipple(),
                    onClick = onClick
                )
                .padding(start = YooTheme.dimens.spaceM)
                .requiredHeightIn(min = YooTheme.dimens.listItemLargeSize),
            contentAlignment = Alignment.TopStart
        ) {
            // Value column is limited to half of the row width (in dp)
            val onPositioned = remember(density) {
                { it: LayoutCoordinates -> width.value = it.size.width * 0.5f / density }
            }

            // onGloballyPositioned comes after the padding, so the reported width excludes the
            // top, end and bottom padding.
            Row(
                modifier = Modifier
                    .padding(
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM,
                        bottom = YooTheme.dimens.spaceM
                    )
                    .fillMaxWidth()
                    .onGloballyPositioned(onPositioned)
                    .align(Alignment.Center),
                verticalAlignment = Alignment.Top
            ) {
                // Weight gives the title whatever width the value column leaves.
                Text(
                    text = title,
                    modifier = Modifier
                        .testTag("ItemDetailSecondaryView.title")
                        .weight(1f),
                    color = YooTheme.colors.type.secondary,
                    style = YooTheme.typography.body
                )

                // The start padding comes after widthIn, so the spaceXS gap counts inside the
                // half-width cap.
                Column(
                    modifier = Modifier
                        .widthIn(max = width.value.dp)
                        .padding(start = YooTheme.dimens.spaceXS),
                    horizontalAlignment = Alignment.End
                ) {
                    Text(
                        text = value,
                        modifier = Modifier
                            .testTag("ItemDetailSecondaryView.value"),
                        textAlign = TextAlign.End,
                        style = YooTheme.typography.bodyMedium
                    )
                    // The subvalue is always laid out under the value, even when value is longer.
                    Text(
                        text = subvalue,
                        modifier = Modifier
                            .testTag("ItemDetailSecondaryView.subvalue"),
                        color = YooTheme.colors.type.secondary,
                        textAlign = TextAlign.End,
                        style = YooTheme.typography.caption1
                    )
                }
            }

            // The divider is added to the same Box as the row, after it, so it draws over the row
            // content.
            if (divider) {
                ListItemDivider()
            }
        }
    }
}

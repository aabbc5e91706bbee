/*
 * Draws a clickable list row holding a one-line title, a right-hand value slot, a horizontal
 * progress bar and an optional subtitle, with an optional divider. ItemDetailProgressView only
 * fills the value slot of ItemProgressView with a single-line text and passes every other argument
 * straight through. ItemProgressView measures two widths in its layout callbacks, stores them as
 * dp numbers in remembered state, and the next composition uses them: one caps the value slot, the
 * other scales the filled part of the bar.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.other

import androidx.annotation.FloatRange
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItemDivider

/**
 * Компонент с вертикально расположенными заголовком, значением, прогресс баром и подзаголовком.
 * * Прогресс бар - передается значение, диапазон которого находится в пределах от 0 до 1.
 * * [progress] - заполненная часть прогресс бара занимает соответствующую долю ширины компонента.
 * * Подзаголовок - передается текст, если null не отображается.
 * При помощи [showDivider] можно скрыть/показать разделитель.
 * При помощи [action] можно задать действие для всего компонента.
 */
@Composable
fun ItemDetailProgressView(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    @FloatRange(from = 0.0, to = 1.0) progress: Float = 0f,
    showDivider: Boolean = false,
    action: () -> Unit = {}
) {
    // The value is the only part built here; title, subtitle, progress, divider and click action
    // are all handled by ItemProgressView.
    ItemProgressView(
        title = title,
        modifier = modifier,
        subtitle = subtitle,
        progress = progress,
        showDivider = showDivider,
        action = action
    ) {
        // It stays on one line and ends in an ellipsis once it reaches the width cap that
        // ItemProgressView sets for the value slot.
        Text(
            text = value,
            modifier = Modifier.testTag("ItemProgressView.value"),
            style = YooTheme.typography.bodyMedium,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1
        )
    }
}

/**
 * The value lambda runs in BoxScope, so callers can place any composable into the right-hand slot,
 * not only text.
 */
@Composable
fun ItemProgressView(
    title: String,
    modifier: Modifier,
    subtitle: String? = null,
    @FloatRange(from = 0.0, to = 1.0) progress: Float = 0f,
    showDivider: Boolean = false,
    action: () -> Unit = {},
    value: @Composable BoxScope.() -> Unit
) {
    // Holds the bar width in dp. It starts at Float.MAX_VALUE, so until the first layout pass
    // reports, the filled spacer is held back only by the bar's own constraints.
    val totalWidth = remember { mutableStateOf(Float.MAX_VALUE) }
    // Holds the width cap for the value slot in dp. It starts at Float.MAX_VALUE, so the slot has
    // no cap in the first composition.
    val contentWidth = remember { mutableStateOf(Float.MAX_VALUE) }
    // Pixel sizes from onGloballyPositioned are divided by this factor to get dp numbers. For
    // example, 300 px at density 2.0 gives 150 dp.
    val localDensity = LocalDensity.current.density

    RippleTheme(RippleType.Colored) {
        // The clickable comes before the padding, so the whole row, start padding included, reacts
        // to taps and shows the ripple. requiredHeightIn keeps the minimum height even when the
        // parent offers less.
        Box(
            modifier = modifier
                .testTag("ItemProgressView.root")
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = rememberRipple(),
                    onClick = action
                )
                .padding(start = YooTheme.dimens.spaceM)
                .requiredHeightIn(min = YooTheme.dimens.listItemDefaultSize),
            contentAlignment = Alignment.TopStart
        ) {
            // The end padding is set here rather than on the outer Box, so the row's start padding
            // and the column's end padding together frame the content.
            Column(
                modifier = Modifier
                    .padding(
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceM,
                        bottom = YooTheme.dimens.spaceM
                    )
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Заголовок
                Row(
                    modifier = Modifier.onGloballyPositioned {
                        // значение занимает не больше половины ширины строки
                        contentWidth.value = it.size.width * 0.5f / localDensity
                    },
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The weight lets the title take whatever width the value box leaves over, so
                    // the title is what gets shortened first.
                    Text(
                        text = title,
                        modifier = Modifier
                            .testTag("ItemProgressView.title")
                            .weight(1f),
                        style = YooTheme.typography.bodyMedium,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                    // The cap is half the measured row width. For example, a 300 px row at density
                    // 2.0 gives 300 × 0.5 / 2.0 = 75 dp, so the value can never crowd the title
                    // out entirely.
                    Box(
                        modifier = Modifier
                            .widthIn(max = contentWidth.value.dp)
                            .padding(start = YooTheme.dimens.spaceXS),
                        contentAlignment = Alignment.TopEnd
                    ) {
                        // Any overflow inside the slot is left to the caller's content; the Box
                        // only limits its width.
                        value()
                    }
                }

                // Прогресс бар
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = YooTheme.dimens.spaceS)
                        .height(YooTheme.dimens.progressHeight)
                        .background(YooTheme.colors.background.border)
                        .onGloballyPositioned {
                            // Setting this state triggers a recomposition in which the spacer
                            // width is recomputed from the real bar width.
                            totalWidth.value = it.size.width / localDensity
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The fill width is progress times bar width. For example, 0.4 × 300 dp = 120
                    // dp. A progress of 0 gives an empty bar, and 1 gives a full one.
                    Spacer(
                        modifier = Modifier
                            .width((progress * totalWidth.value).dp)
                            .height(YooTheme.dimens.progressHeight)
                            .background(YooTheme.colors.theme.tint)
                    )
                }

                // Подзаголовок
                subtitle?.let {
                    // When subtitle is null this Text is skipped entirely, so the column ends at
                    // the bar.
                    Text(
                        text = it,
                        modifier = Modifier
                            .testTag("ItemProgressView.subtitle")
                            .padding(top = YooTheme.dimens.spaceXS),
                        style = YooTheme.typography.caption1,
                        color = YooTheme.colors.type.secondary
                    )
                }
            }

            // The divider is a later child of the same Box, so it is drawn over the column and
            // shares only the outer start padding.
            if (showDivider) {
                ListItemDivider()
            }
        }
    }
}

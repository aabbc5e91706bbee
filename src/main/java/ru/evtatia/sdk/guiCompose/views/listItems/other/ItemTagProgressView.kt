package ru.evtatia.sdk.guiCompose.views.listItems.other

import androidx.annotation.FloatRange
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.evtatia.sdk.guiCompose.views.chips.ChipView
import ru.evtatia.sdk.guiCompose.views.chips.ChipViewStyle

/**
 * Shows a title and a subtitle, chip including value and progress bar.
 *
 * @param title Text displayed as the element title.
 * @param subtitle Text showed as the element subtitle.
 * @param value Text showed in the chip.
 * @param progress The value of the progress bar, from 0 to 1.
 * @param inProgress Progress state passed on to the progress view.
 * @param modifier Modifiers to draw.
 * @param onClick What happens when the element is clicked.
 */
@Composable
public fun ItemTagProgressView(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    @FloatRange(from = 0.0, to = 1.0) progress: Float = 0.0F,
    inProgress: Boolean = false,
    onClick: () -> Unit = {},
) {
    // The chip is passed in the title accessory slot, so it sits next to the title. Progress is
    // forwarded without clamping, and @FloatRange is only checked by lint, so callers must keep it
    // within 0 to 1.
    ItemProgressView(
        title = title,
        modifier = modifier,
        subtitle = subtitle,
        progress = progress,
        inProgress = inProgress,
        onClick = onClick,
        titleAccessory = {
            ChipView(
                title = value,
                style = ChipViewStyle.Tint,
            )
        }
    )
}

/*
 * Builds small headline rows as thin presets over Headline. Each function fixes the text color,
 * the bodyMedium style, the minimum height and the spacing from YooTheme, and forwards only text,
 * modifier and maxLines. The inverse variants swap the secondary type color for the inverse one.
 * The icon and action variants also pass a content block to Headline. The action variants keep
 * Headline's measured height in remembered state so the action can be sized to match it.
 */
package ru.evtatia.sdk.guiCompose.views.headlines

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Plain preset with no extra content. maxLines defaults to Int.MAX_VALUE, so callers that set no
 * cap forward the largest Int. A null modifier is handed to Headline unchanged.
 */
@Composable
fun HeadlinePrimarySmallView(
    text: String,
    modifier: Modifier? = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.space3XS,
    )
}
/**
 * Same sizing and spacing as HeadlinePrimarySmallView; only the text color differs, using the
 * inverse type color.
 */
@Composable
fun HeadlinePrimaryInverseSmallView(
    text: String,
    modifier: Modifier? = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        color = YooTheme.colors.type.inverse,
        style = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.space3XS,
    )
}
/**
 * Adds an optional icon through Headline's content block; onActionClick is forwarded to the icon
 * as given, including null.
 */
@Composable
fun HeadlinePrimaryIconSmallView(
    text: String,
    modifier: Modifier? = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onActionClick: (() -> Unit)? = {}
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.space3XS
    ) {
        // With a null painter the block emits nothing, so the row renders exactly like the plain
        // preset and onActionClick goes unused.
        painter?.let {
            // The icon takes the theme tint rather than the text color, so it stands apart from
            // the secondary-colored text.
            HeadlineIcon(
                painter = it,
                tint = YooTheme.colors.theme.tint,
                onActionClick = onActionClick
            )
        }
    }
}
/**
 * Inverse counterpart of the icon preset; the icon is tinted with the same inverse type color as
 * the text.
 */
@Composable
fun HeadlinePrimaryIconInverseSmallView(
    text: String,
    modifier: Modifier? = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onActionClick: (() -> Unit)? = {}
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        color = YooTheme.colors.type.inverse,
        style = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.space3XS
    ) {
        painter?.let {
            HeadlineIcon(
                painter = it,
                tint = YooTheme.colors.type.inverse,
                onActionClick = onActionClick
            )
        }
    }
}
/**
 * Adds an optional text action whose height follows the headline's. The state is remembered per
 * call site and starts as NaN.
 */
@Composable
fun HeadlinePrimaryActionSmallView(
    text: String,
    modifier: Modifier? = Modifier,
    actionText: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onActionClick: (() -> Unit)? = {}
) {
    // height in pixels reported by the headline, used to size the action
    var headlineHeight by remember { mutableStateOf(Float.NaN) }
    // Each height Headline reports overwrites the previous one, so the action tracks changes such
    // as the text wrapping onto more lines. For example, at density 2.0 a report of 96 px becomes
    // 48 dp.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.space3XS,
        onHeightMeasured = { headlineHeight = it }
    ) {
        // A null or empty actionText skips the action entirely; the height is still recorded but
        // goes unused.
        if (!actionText.isNullOrEmpty()) {
            // Until Headline calls onHeightMeasured, headlineHeight is NaN, which converts to
            // Dp.Unspecified, so the first pass leaves the action's height free. Writing the state
            // then recomposes this block with the reported pixels converted to dp.
            HeadlineAction(
                text = actionText,
                tint = YooTheme.colors.theme.tint,
                height = with(LocalDensity.current) { headlineHeight.toDp() },
                onActionClick = onActionClick
            )
        }
    }
}
/**
 * Inverse counterpart of the action preset; the text and the action tint both use the inverse type
 * color.
 */
@Composable
fun HeadlinePrimaryActionInverseSmallView(
    text: String,
    modifier: Modifier? = Modifier,
    actionText: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onActionClick: (() -> Unit)? = {}
) {
    // height in pixels reported by the headline, used to size the action
    var headlineHeight by remember { mutableStateOf(Float.NaN) }
    // The measured height is stored in the same way as in the non-inverse action preset.
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        color = YooTheme.colors.type.inverse,
        style = YooTheme.typography.bodyMedium,
        minHeight = YooTheme.dimens.headlinePrimarySmallMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.space3XS,
        onHeightMeasured = { headlineHeight = it }
    ) {
        if (!actionText.isNullOrEmpty()) {
            // As in the non-inverse action, the height starts unspecified and is replaced once
            // Headline reports its measured height, converted from pixels to dp.
            HeadlineAction(
                text = actionText,
                tint = YooTheme.colors.type.inverse,
                height = with(LocalDensity.current) { headlineHeight.toDp() },
                onActionClick = onActionClick
            )
        }
    }
}

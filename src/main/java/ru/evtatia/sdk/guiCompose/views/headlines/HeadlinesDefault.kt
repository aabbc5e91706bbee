package ru.evtatia.sdk.guiCompose.views.headlines

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Headline Default Views - Standard headline implementations
 *
 * - Content-only (no ViewState coupling)
 * - Fixed color scheme per view
 * - maxWidth defaults to Int.MAX_VALUE
 */

/**
 * HeadlinePrimaryView - Basic primary headline
 *
 * Typography: title3
 * Color: colors.type.secondary
 */
@Composable
fun HeadlinePrimaryView(
    text: String,
    modifier: Modifier = Modifier,
    maxWidth: Int = Int.MAX_VALUE,
) {
    // Every Primary* view repeats title3, headlinePrimaryDefaultMinHeight, spaceM horizontal and
    // spaceXS vertical padding, so a change here must be copied to each of them.
    Headline(
        text = text,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.title3,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * HeadlinePrimaryInverseView - Primary headline for dark backgrounds
 *
 * Typography: title3
 * Color: colors.type.inverse
 */
@Composable
fun HeadlinePrimaryInverseView(
    text: String,
    modifier: Modifier = Modifier,
    maxWidth: Int = Int.MAX_VALUE
) {
    // Identical to HeadlinePrimaryView except for the inverse text colour.
    Headline(
        text = text,
        color = YooTheme.colors.type.inverse,
        style = YooTheme.typography.title3,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * HeadlinePrimaryActionView - Primary headline with action button
 *
 * Parameters:
 * - actionText: Text for the action button (default: null)
 * - onActionClick: Callback for action button click
 *
 * Layout: Text + Action text on the right
 */
@Composable
fun HeadlinePrimaryActionView(
    text: String,
    modifier: Modifier = Modifier,
    actionText: String? = null,
    maxWidth: Int = Int.MAX_VALUE,
    onActionClick: () -> Unit = {}
) {
    // Width reported by the headline, used as the action's fixed width
    var actionWidth by remember { mutableStateOf(Float.MAX_VALUE) }

    // actionWidth is Compose state, so each width that Headline passes to onWidthChanged
    // recomposes the trailing block with the new value. Until the first report it stays at
    // Float.MAX_VALUE.
    Headline(
        text = text,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.title3,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.spaceXS,
        onWidthChanged = { actionWidth = it }
    ) {
        // Render action button if text is provided
        if (!actionText.isNullOrEmpty()) {
            // The stored Float becomes dp as it is, so before any width is reported fixedWidth is
            // Float.MAX_VALUE.dp. An empty actionText counts as absent: nothing is drawn and
            // onActionClick has nothing to attach to.
            HeadlineAction(
                actionText = actionText,
                color = YooTheme.colors.theme.tint,
                fixedWidth = actionWidth.dp,
                onClick = onActionClick
            )
        }
    }
}

/**
 * HeadlinePrimaryActionInverseView - Primary action for dark backgrounds
 *
 * Parameters:
 * - actionText: Text for the action button (default: null)
 * - onActionClick: Callback for action button click
 *
 * Uses: colors.type.inverse for both text and action
 */
@Composable
fun HeadlinePrimaryActionInverseView(
    text: String,
    modifier: Modifier = Modifier,
    actionText: String? = null,
    maxWidth: Int = Int.MAX_VALUE,
    onActionClick: () -> Unit = {}
) {
    // Width reported by the headline, used as the action's fixed width
    var actionWidth by remember { mutableStateOf(Float.MAX_VALUE) }

    // Inverse colour for both text and action. The width state works as in
    // HeadlinePrimaryActionView.
    Headline(
        text = text,
        color = YooTheme.colors.type.inverse,
        style = YooTheme.typography.title3,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.spaceXS,
        onWidthChanged = { actionWidth = it }
    ) {
        // Render action button if text is provided
        if (!actionText.isNullOrEmpty()) {
            // Same null-or-empty rule as the non-inverse view. Only the colour changes to inverse.
            HeadlineAction(
                actionText = actionText,
                color = YooTheme.colors.type.inverse,
                fixedWidth = actionWidth.dp,
                onClick = onActionClick
            )
        }
    }
}

/**
 * HeadlinePrimaryIconView - Primary headline with icon on right
 *
 * Parameters:
 * - icon: Painter for the icon (default: null)
 * - onActionClick: Callback for icon click
 *
 * Layout: Text + Icon button on the right
 */
@Composable
fun HeadlinePrimaryIconView(
    text: String,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    maxWidth: Int = Int.MAX_VALUE,
    onActionClick: () -> Unit = {}
) {
    // No onWidthChanged is passed here, so the icon gets no fixed width from the headline. Icon
    // views keep no width state.
    Headline(
        text = text,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.title3,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.spaceXS
    ) {
        // Render icon if painter is provided
        if (icon != null) {
            // A null icon renders nothing, leaving onActionClick without a target.
            HeadlineIcon(
                icon = icon,
                tint = YooTheme.colors.theme.tint,
                onClick = onActionClick
            )
        }
    }
}

/**
 * HeadlinePrimaryIconInverseView - Primary icon for dark backgrounds
 *
 * Parameters:
 * - icon: Painter for the icon (default: null)
 * - onActionClick: Callback for icon click
 *
 * Uses: colors.type.inverse for both text and icon tint
 */
@Composable
fun HeadlinePrimaryIconInverseView(
    text: String,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    maxWidth: Int = Int.MAX_VALUE,
    onActionClick: () -> Unit = {}
) {
    // Primary metrics with inverse text. No width state, since icons are not given a fixed width.
    Headline(
        text = text,
        color = YooTheme.colors.type.inverse,
        style = YooTheme.typography.title3,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.spaceXS
    ) {
        // Render icon if painter is provided
        if (icon != null) {
            // The icon tint matches the inverse text colour rather than the theme tint.
            HeadlineIcon(
                icon = icon,
                tint = YooTheme.colors.type.inverse,
                onClick = onActionClick
            )
        }
    }
}

/**
 * HeadlinePrimaryLinkView - Primary headline acting as a link
 *
 * Parameters:
 * - onClick: Callback for link click (default: no-op)
 *
 * Typography: title3
 * Color: colors.theme.tint
 */
@Composable
fun HeadlinePrimaryLinkView(
    text: String,
    modifier: Modifier = Modifier,
    maxWidth: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    // onClick makes the whole headline the link. With the default no-op, taps do nothing.
    Headline(
        text = text,
        color = YooTheme.colors.theme.tint,
        style = YooTheme.typography.title3,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.spaceXS,
        onClick = onClick
    )
}

/**
 * HeadlinePrimaryLinkTagView - Primary link headline with a tag on the right
 *
 * Parameters:
 * - linkText: Text for the tag (default: null)
 * - onLinkClick: Callback for headline click
 * - onTagClick: Callback for tag click
 *
 * Uses: colors.theme.tint for the text
 */
@Composable
fun HeadlinePrimaryLinkTagView(
    text: String,
    modifier: Modifier = Modifier,
    linkText: String? = null,
    maxWidth: Int = Int.MAX_VALUE,
    onLinkClick: () -> Unit = {},
    onTagClick: () -> Unit = {}
) {
    // Width reported by the headline, used as the tag's fixed width
    var tagWidth by remember { mutableStateOf(Float.MAX_VALUE) }

    // onLinkClick makes the whole headline clickable, separately from onTagClick on the tag.
    // tagWidth follows the same feedback pattern as actionWidth in the action views.
    Headline(
        text = text,
        color = YooTheme.colors.theme.tint,
        style = YooTheme.typography.title3,
        modifier = modifier,
        onClick = onLinkClick,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlinePrimaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceM,
        verticalPadding = YooTheme.dimens.spaceXS,
        onWidthChanged = { tagWidth = it }
    ) {
        // Render tag if text is provided
        if (!linkText.isNullOrEmpty()) {
            // Shown only for a non-empty linkText. Its width is Float.MAX_VALUE.dp until the
            // headline reports one.
            HeadlineTag(
                linkText = linkText,
                fixedWidth = tagWidth.dp,
                onClick = onTagClick
            )
        }
    }
}

/**
 * HeadlineSecondaryView - Basic secondary headline
 *
 * Typography: headline1
 * Color: colors.type.secondary
 */
@Composable
fun HeadlineSecondaryView(
    text: String,
    modifier: Modifier = Modifier,
    maxWidth: Int = Int.MAX_VALUE,
) {
    // Every Secondary* view repeats headline1, headlineSecondaryDefaultMinHeight and spaceXS on
    // both axes. Its horizontal padding is narrower than the primary spaceM.
    Headline(
        text = text,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.headline1,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceXS,
        verticalPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * HeadlineSecondaryInverseView - Secondary headline for dark backgrounds
 *
 * Typography: headline1
 * Color: colors.type.secondaryInverse
 */
@Composable
fun HeadlineSecondaryInverseView(
    text: String,
    modifier: Modifier = Modifier,
    maxWidth: Int = Int.MAX_VALUE
) {
    // Identical to HeadlineSecondaryView except for the secondaryInverse text colour.
    Headline(
        text = text,
        color = YooTheme.colors.type.secondaryInverse,
        style = YooTheme.typography.headline1,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceXS,
        verticalPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * HeadlineSecondaryActionView - Secondary headline with action button
 *
 * Parameters:
 * - actionText: Text for the action button (default: null)
 * - onActionClick: Callback for action button click
 *
 * Layout: Text + Action text on the right
 */
@Composable
fun HeadlineSecondaryActionView(
    text: String,
    modifier: Modifier = Modifier,
    actionText: String? = null,
    maxWidth: Int = Int.MAX_VALUE,
    onActionClick: () -> Unit = {}
) {
    // Width reported by the headline, used as the action's fixed width
    var actionWidth by remember { mutableStateOf(Float.MAX_VALUE) }

    // Same width feedback as the primary action view, but with headline1,
    // headlineSecondaryDefaultMinHeight and spaceXS on both axes.
    Headline(
        text = text,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.headline1,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceXS,
        verticalPadding = YooTheme.dimens.spaceXS,
        onWidthChanged = { actionWidth = it }
    ) {
        // Render action button if text is provided
        if (!actionText.isNullOrEmpty()) {
            // The secondary views use HeadlineSecondaryAction rather than HeadlineAction. It is
            // hidden for null or empty actionText.
            HeadlineSecondaryAction(
                actionText = actionText,
                color = YooTheme.colors.theme.tint,
                fixedWidth = actionWidth.dp,
                onClick = onActionClick
            )
        }
    }
}

/**
 * HeadlineSecondaryActionInverseView - Secondary action for dark backgrounds
 *
 * Parameters:
 * - actionText: Text for the action button (default: null)
 * - onActionClick: Callback for action button click
 *
 * Uses: colors.type.secondaryInverse for text, colors.type.inverse for action
 */
@Composable
fun HeadlineSecondaryActionInverseView(
    text: String,
    modifier: Modifier = Modifier,
    actionText: String? = null,
    maxWidth: Int = Int.MAX_VALUE,
    onActionClick: () -> Unit = {}
) {
    // Width reported by the headline, used as the action's fixed width
    var actionWidth by remember { mutableStateOf(Float.MAX_VALUE) }

    // Text uses secondaryInverse while the action below uses inverse, so text and action take
    // different colours here, unlike the primary inverse pair.
    Headline(
        text = text,
        color = YooTheme.colors.type.secondaryInverse,
        style = YooTheme.typography.headline1,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceXS,
        verticalPadding = YooTheme.dimens.spaceXS,
        onWidthChanged = { actionWidth = it }
    ) {
        // Render action button if text is provided
        if (!actionText.isNullOrEmpty()) {
            // Action colour is inverse, not theme tint. The width starts at Float.MAX_VALUE.dp, as
            // in the other action views.
            HeadlineSecondaryAction(
                actionText = actionText,
                color = YooTheme.colors.type.inverse,
                fixedWidth = actionWidth.dp,
                onClick = onActionClick
            )
        }
    }
}

/**
 * HeadlineSecondaryIconView - Secondary headline with icon on right
 *
 * Parameters:
 * - icon: Painter for the icon (default: null)
 * - onActionClick: Callback for icon click
 *
 * Layout: Text + Icon button on the right
 */
@Composable
fun HeadlineSecondaryIconView(
    text: String,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    maxWidth: Int = Int.MAX_VALUE,
    onActionClick: () -> Unit = {}
) {
    // Secondary metrics, with the icon slot filled only when icon is non-null.
    Headline(
        text = text,
        color = YooTheme.colors.type.secondary,
        style = YooTheme.typography.headline1,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceXS,
        verticalPadding = YooTheme.dimens.spaceXS
    ) {
        // Render icon if painter is provided
        if (icon != null) {
            // A null icon renders nothing. The tint is theme tint, as in the primary icon view.
            HeadlineIcon(
                icon = icon,
                tint = YooTheme.colors.theme.tint,
                onClick = onActionClick
            )
        }
    }
}

/**
 * HeadlineSecondaryIconInverseView - Secondary icon for dark backgrounds
 *
 * Parameters:
 * - icon: Painter for the icon (default: null)
 * - onActionClick: Callback for icon click
 *
 * Uses: colors.type.secondaryInverse for text, colors.type.inverse for icon tint
 */
@Composable
fun HeadlineSecondaryIconInverseView(
    text: String,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    maxWidth: Int = Int.MAX_VALUE,
    onActionClick: () -> Unit = {}
) {
    // Same metrics as HeadlineSecondaryView, with secondaryInverse text and no width feedback.
    Headline(
        text = text,
        color = YooTheme.colors.type.secondaryInverse,
        style = YooTheme.typography.headline1,
        modifier = modifier,
        maxWidth = maxWidth,
        minHeight = YooTheme.dimens.headlineSecondaryDefaultMinHeight,
        horizontalPadding = YooTheme.dimens.spaceXS,
        verticalPadding = YooTheme.dimens.spaceXS
    ) {
        // Render icon if painter is provided
        if (icon != null) {
            // The icon is tinted inverse while the text above is secondaryInverse.
            HeadlineIcon(
                icon = icon,
                tint = YooTheme.colors.type.inverse,
                onClick = onActionClick
            )
        }
    }
}

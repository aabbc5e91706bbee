/*
 * Defines the large headline composables, each a thin wrapper that calls the shared Headline
 * composable with a fixed mix of text color, typography, minimum height and top padding taken from
 * YooTheme. Secondary variants use headline1 with the secondary-large height and padding, while
 * primary variants use title3 with the primary-large height and space2XL padding. Icon variants
 * fill Headline's trailing slot with a HeadlineIcon only when a painter is given; action and tag
 * variants fill it only when secondaryText is non-empty. Those action and tag variants keep a
 * remembered width that Headline reports through onHeadlineWidthChanged, and each report
 * recomposes the trailing content with the new value.
 */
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
 * Plain secondary headline in the secondaryInverse text color; no trailing content lambda is
 * passed, so Headline gets only text and styling.
 */
@Composable
public fun HeadlineSecondaryInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondaryInverse,
        textStyle = YooTheme.typography.headline1,
        headlineMinHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        backTagPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * Same layout as the inverse variant above; only the text color changes, to type.secondary.
 */
@Composable
public fun HeadlineSecondaryLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.headline1,
        headlineMinHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        backTagPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * The icon tint (type.inverse) differs from the text color (secondaryInverse), so the two are
 * themed independently; with the defaults, the painter is null and onClick does nothing.
 */
@Composable
public fun HeadlineSecondaryIconInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondaryInverse,
        textStyle = YooTheme.typography.headline1,
        headlineMinHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        backTagPadding = YooTheme.dimens.spaceXS,
    ) {
        // With a null painter the let block emits nothing, so the trailing slot stays empty and
        // onClick is never attached to any element.
        painter?.let {
            HeadlineIcon(
                painter = it,
                tint = YooTheme.colors.type.inverse,
                onClick = onClick
            )
        }
    }
}

/**
 * Non-inverse counterpart of the icon variant above: text uses type.secondary and the icon is
 * tinted with theme.tint.
 */
@Composable
public fun HeadlineSecondaryIconLargeView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.headline1,
        headlineMinHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        backTagPadding = YooTheme.dimens.spaceXS,
    ) {
        painter?.let {
            HeadlineIcon(
                painter = it,
                tint = YooTheme.colors.theme.tint,
                onClick = onClick
            )
        }
    }
}

/**
 * The secondary action variant lets a text action follow the headline, and that action is sized
 * from the width Headline reports back.
 */
@Composable
public fun HeadlineSecondaryActionInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    secondaryText: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    // Holds the latest width from Headline. It starts at Float.MAX_VALUE, so the first composition
    // passes Float.MAX_VALUE.dp before any width is reported; because this is snapshot state, each
    // later write recomposes the content lambda with the new value.
    var width by remember { mutableStateOf(Float.MAX_VALUE) }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondaryInverse,
        textStyle = YooTheme.typography.headline1,
        headlineMinHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        backTagPadding = YooTheme.dimens.spaceXS,
        onHeadlineWidthChanged = {
            width = it
        }
    ) {
        // isNullOrEmpty treats null and "" alike; for example, secondaryText = "" renders no
        // action, so onClick has nothing to fire from. The check also smart-casts secondaryText to
        // a non-null String for the call below.
        if (!secondaryText.isNullOrEmpty()) {
            HeadlineSecondaryAction(
                text = secondaryText,
                color = YooTheme.colors.type.inverse,
                width = width.dp,
                onClick = onClick
            )
        }
    }
}

/**
 * Same width feedback as the inverse action variant; the text uses type.secondary and the action
 * color uses theme.tint.
 */
@Composable
public fun HeadlineSecondaryActionLargeView(
    text: String,
    modifier: Modifier = Modifier,
    secondaryText: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    var width by remember { mutableStateOf(Float.MAX_VALUE) }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.headline1,
        headlineMinHeight = YooTheme.dimens.headlineSecondaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.headlineSecondaryLargePaddingTop,
        backTagPadding = YooTheme.dimens.spaceXS,
        onHeadlineWidthChanged = {
            width = it
        }
    ) {
        if (!secondaryText.isNullOrEmpty()) {
            HeadlineSecondaryAction(
                text = secondaryText,
                color = YooTheme.colors.theme.tint,
                width = width.dp,
                onClick = onClick
            )
        }
    }
}

/**
 * Primary variants switch to title3, the primary-large minimum height and space2XL top padding;
 * here the text uses type.inverse rather than secondaryInverse.
 */
@Composable
public fun HeadlinePrimaryInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.title3,
        headlineMinHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.space2XL,
        backTagPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * The text color is type.secondary, the same as the non-inverse secondary views, so only the
 * typography, height and padding tell primary and secondary apart.
 */
@Composable
public fun HeadlinePrimaryLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.title3,
        headlineMinHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.space2XL,
        backTagPadding = YooTheme.dimens.spaceXS
    )
}

/**
 * Primary icon variant on the inverse palette, where text and icon tint both use type.inverse.
 */
@Composable
public fun HeadlinePrimaryIconInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.title3,
        headlineMinHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.space2XL,
        backTagPadding = YooTheme.dimens.spaceXS,
    ) {
        // The icon and its onClick exist only when a painter is supplied.
        painter?.let {
            HeadlineIcon(
                painter = it,
                tint = YooTheme.colors.type.inverse,
                onClick = onClick
            )
        }
    }
}

/**
 * The text uses type.secondary and the icon uses theme.tint, matching the pairing in
 * HeadlineSecondaryIconLargeView.
 */
@Composable
public fun HeadlinePrimaryIconLargeView(
    text: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.title3,
        headlineMinHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.space2XL,
        backTagPadding = YooTheme.dimens.spaceXS,
    ) {
        painter?.let {
            HeadlineIcon(
                painter = it,
                tint = YooTheme.colors.theme.tint,
                onClick = onClick
            )
        }
    }
}

/**
 * Unlike the secondary action views, the primary ones put HeadlineAction rather than
 * HeadlineSecondaryAction in the trailing slot. The width state works the same way.
 */
@Composable
public fun HeadlinePrimaryActionInverseLargeView(
    text: String,
    modifier: Modifier = Modifier,
    secondaryText: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    // Starts at Float.MAX_VALUE until the first onHeadlineWidthChanged call replaces it.
    var width by remember { mutableStateOf(Float.MAX_VALUE) }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.inverse,
        textStyle = YooTheme.typography.title3,
        headlineMinHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.space2XL,
        backTagPadding = YooTheme.dimens.spaceXS,
        onHeadlineWidthChanged = {
            width = it
        },
    ) {
        // A null or empty secondaryText leaves the trailing slot empty, so the reported width is
        // stored but never read by any child.
        if (!secondaryText.isNullOrEmpty()) {
            HeadlineAction(
                text = secondaryText,
                color = YooTheme.colors.type.inverse,
                width = width.dp,
                onClick = onClick
            )
        }
    }
}

/**
 * Non-inverse primary action: the text uses type.secondary and the action uses theme.tint.
 */
@Composable
public fun HeadlinePrimaryActionLargeView(
    text: String,
    modifier: Modifier = Modifier,
    secondaryText: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {}
) {
    var width by remember { mutableStateOf(Float.MAX_VALUE) }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.type.secondary,
        textStyle = YooTheme.typography.title3,
        headlineMinHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.space2XL,
        backTagPadding = YooTheme.dimens.spaceXS,
        onHeadlineWidthChanged = {
            width = it
        },
    ) {
        if (!secondaryText.isNullOrEmpty()) {
            HeadlineAction(
                text = secondaryText,
                color = YooTheme.colors.theme.tint,
                width = width.dp,
                onClick = onClick
            )
        }
    }
}

/**
 * Link variant: the headline text itself uses theme.tint, and onClick goes to Headline as
 * onHeadlineClicked instead of to a trailing child. With no trailing content there is no width
 * state to track.
 */
@Composable
public fun HeadlinePrimaryLinkLargeView(
    text: String,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
) {
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.theme.tint,
        textStyle = YooTheme.typography.title3,
        headlineMinHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.space2XL,
        backTagPadding = YooTheme.dimens.spaceXS,
        onHeadlineClicked = onClick
    )
}

/**
 * Combines the clickable link headline with an optional trailing HeadlineTag, which has its own
 * separate callback, tagOnClick.
 */
@Composable
public fun HeadlinePrimaryLinkTagLargeView(
    text: String,
    modifier: Modifier = Modifier,
    secondaryText: String? = null,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit = {},
    tagOnClick: () -> Unit = {},
) {
    // Same width feedback as the action views, but read by HeadlineTag; Float.MAX_VALUE holds
    // until Headline first reports a width.
    var tagWidth by remember { mutableStateOf(Float.MAX_VALUE) }
    Headline(
        text = text,
        modifier = modifier,
        maxLines = maxLines,
        textColor = YooTheme.colors.theme.tint,
        textStyle = YooTheme.typography.title3,
        headlineMinHeight = YooTheme.dimens.headlinePrimaryLargeMinHeight,
        headlinePaddingTop = YooTheme.dimens.space2XL,
        backTagPadding = YooTheme.dimens.spaceXS,
        onHeadlineClicked = onClick,
        onHeadlineWidthChanged = {
            tagWidth = it
        }
    ) {
        // HeadlineTag receives no color argument, unlike the icon and action children, so its
        // colors are not chosen here.
        if (!secondaryText.isNullOrEmpty()) {
            // tagOnClick and onClick are independent: tapping the tag and tapping the headline
            // fire separate callbacks, and both default to no-ops.
            HeadlineTag(
                text = secondaryText,
                width = tagWidth.dp,
                onClick = tagOnClick
            )
        }
    }
}

/*
 * Builds tip cards as Compose views. A tip is a full-width rounded card of fixed height, holding
 * an optional leading icon and a message of up to two lines, and the whole card can be tapped.
 * Each public View function picks one icon composable and a set of theme colours. It wraps the
 * icon in a lambda only when its painter or value is non-null, then forwards everything to Tip, or
 * to TipDoubleImage for the two-icon marketing variant. Both shared bodies use one modifier chain
 * and one colour rule: the message uses textColor while enabled and disabledTextColor otherwise.
 * The same enabled flag reaches every icon and click handler. Colours and sizes are read from
 * YooTheme during composition.
 */
package ru.evtatia.sdk.guiCompose.views.tips

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.icons.IconImageRoundView
import ru.evtatia.sdk.guiCompose.views.icons.IconImageView
import ru.evtatia.sdk.guiCompose.views.icons.IconValueFadeView
import ru.evtatia.sdk.guiCompose.views.icons.IconValuePrimaryView
import ru.evtatia.sdk.guiCompose.views.icons.IconValueView
import ru.evtatia.sdk.guiCompose.views.icons.IconVectorAlertFadeView
import ru.evtatia.sdk.guiCompose.views.icons.IconVectorFadeInverseView
import ru.evtatia.sdk.guiCompose.views.icons.IconVectorFadeView
import ru.evtatia.sdk.guiCompose.views.icons.IconVectorPrimaryView
import ru.evtatia.sdk.guiCompose.views.icons.IconVectorView

/**
 * Card-coloured tip whose icon is drawn by IconVectorView; with painter null, the row holds only
 * the message.
 */
@Composable
fun TipVectorView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    // The icon is passed as a lambda rather than composed here, so Tip places it and can skip both
    // the icon and its spacer when this is null.
    val icon: (@Composable () -> Unit)? = if (painter != null) {
        {
            // enabled is forwarded so the icon can show the disabled state together with the text.
            IconVectorView(painter = painter, enabled = enabled)
        }
    } else null
    // Standard palette: primary text, type.disable text when disabled, and card background; type
    // is left at Tip's default, RippleType.Colored.
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.primary,
        disabledTextColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Same layout and palette as TipVectorView; only the icon composable differs.
 */
@Composable
fun TipVectorPrimaryView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (painter != null) {
        {
            IconVectorPrimaryView(painter = painter, enabled = enabled)
        }
    } else null
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.primary,
        disabledTextColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Same palette as TipVectorView, with the icon drawn by IconVectorFadeView.
 */
@Composable
fun TipVectorFadeView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (painter != null) {
        {
            IconVectorFadeView(painter = painter, enabled = enabled)
        }
    } else null
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.primary,
        disabledTextColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Inverse variant: cardInverse background with inverse text, and RippleType.Inverse passed to Tip
 * in place of the default Colored type.
 */
@Composable
fun TipVectorFadeInverseView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (painter != null) {
        {
            IconVectorFadeInverseView(painter = painter, enabled = enabled)
        }
    } else null
    // When disabled, the text takes background.actionRippleInverse rather than type.disable, so
    // the disabled colour also comes from the inverse set.
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.inverse,
        disabledTextColor = YooTheme.colors.background.actionRippleInverse,
        backgroundColor = YooTheme.colors.background.cardInverse,
        type = RippleType.Inverse,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Alert-styled icon on the standard card palette; the text and background colours are the same as
 * in the plain tip.
 */
@Composable
fun TipVectorAlertFadeView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (painter != null) {
        {
            IconVectorAlertFadeView(painter = painter, enabled = enabled)
        }
    } else null
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.primary,
        disabledTextColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Value variants show a string instead of a painter. Null hides the icon, but an empty string is
 * still non-null, so IconValueView and the spacer are still composed.
 */
@Composable
fun TipValueView(
    message: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (value != null) {
        {
            IconValueView(value = value, enabled = enabled)
        }
    } else null
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.primary,
        disabledTextColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Same as TipValueView except that the icon is IconValuePrimaryView.
 */
@Composable
fun TipValuePrimaryView(
    message: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (value != null) {
        {
            IconValuePrimaryView(value = value, enabled = enabled)
        }
    } else null
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.primary,
        disabledTextColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Same as TipValueView except that the icon is IconValueFadeView.
 */
@Composable
fun TipValueFadeView(
    message: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (value != null) {
        {
            IconValueFadeView(value = value, enabled = enabled)
        }
    } else null
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.primary,
        disabledTextColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Marketing tip: same icon, text colours and ripple type as TipVectorFadeInverseView, but the card
 * is filled with theme.tint instead of cardInverse.
 */
@Composable
fun TipMarketingView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (painter != null) {
        {
            IconVectorFadeInverseView(painter = painter, enabled = enabled)
        }
    } else null
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.inverse,
        disabledTextColor = YooTheme.colors.background.actionRippleInverse,
        backgroundColor = YooTheme.colors.theme.tint,
        type = RippleType.Inverse,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Marketing tip with a second icon at the end of the row; the card's onClick and the trailing
 * icon's trailingOnClick are separate handlers.
 */
@Composable
fun TipMarketingDoubleImageView(
    message: String,
    modifier: Modifier = Modifier,
    leadingPainter: Painter? = null,
    trailingPainter: Painter? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {},
    trailingOnClick: (() -> Unit)? = {}
) {
    val leadingIcon: (@Composable () -> Unit)? = if (leadingPainter != null) {
        {
            IconVectorFadeInverseView(painter = leadingPainter, enabled = enabled)
        }
    } else null
    // The trailing icon uses the plain fade style, while the leading one uses the inverse fade
    // style.
    val trailingIcon: (@Composable () -> Unit)? = if (trailingPainter != null) {
        {
            IconVectorFadeView(painter = trailingPainter, enabled = enabled)
        }
    } else null
    // trailingOnClick defaults to an empty lambda, not null, so by default the trailing icon has
    // its own handler that does nothing; only an explicit null removes it.
    TipDoubleImage(
        message = message,
        modifier = modifier,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        textColor = YooTheme.colors.type.inverse,
        disabledTextColor = YooTheme.colors.background.actionRippleInverse,
        backgroundColor = YooTheme.colors.theme.tint,
        type = RippleType.Inverse,
        trailingOnClick = trailingOnClick,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Standard card palette, with the icon drawn by IconImageView from the given painter.
 */
@Composable
fun TipImageView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (painter != null) {
        {
            IconImageView(painter = painter, enabled = enabled)
        }
    } else null
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.primary,
        disabledTextColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Standard card palette, with the icon drawn by IconImageRoundView.
 */
@Composable
fun TipImageRoundView(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    enabled: Boolean = true,
    withElevation: Boolean = true,
    onClick: () -> Unit = {}
) {
    val icon: (@Composable () -> Unit)? = if (painter != null) {
        {
            IconImageRoundView(painter = painter, enabled = enabled)
        }
    } else null
    Tip(
        message = message,
        modifier = modifier,
        icon = icon,
        textColor = YooTheme.colors.type.primary,
        disabledTextColor = YooTheme.colors.type.disable,
        backgroundColor = YooTheme.colors.background.card,
        onClick = onClick,
        enabled = enabled,
        withElevation = withElevation
    )
}

/**
 * Shared body of the single-icon tips. Every visual choice arrives as a parameter, and the only
 * state kept is what remember and rememberRipple hold for the card's click feedback.
 */
@Composable
fun Tip(
    message: String,
    modifier: Modifier,
    icon: (@Composable () -> Unit)?,
    enabled: Boolean,
    withElevation: Boolean,
    textColor: Color,
    disabledTextColor: Color,
    backgroundColor: Color,
    type: RippleType? = RippleType.Colored,
    onClick: () -> Unit
) {
    // The whole card, including the ripple from rememberRipple, is composed inside RippleTheme
    // with the given type, which is nullable and passed on unchanged.
    RippleTheme(type) {
        // Order matters here. The first padding is an outer margin, so the shadow, clip and
        // background start inside it; the shadow comes before the clip, so it is not clipped away.
        // The clickable comes before the second padding, so the ripple and touch area cover the
        // whole card while the row content is inset by spaceM.
        val tipsModifier = modifier
            .testTag("Tip.root")
            .fillMaxWidth()
            .padding(horizontal = YooTheme.dimens.spaceM)
            .height(YooTheme.dimens.tipHeight)
            .shadow(
                elevation = if (withElevation) YooTheme.dimens.elevationDefault else 0.dp,
                shape = RoundedCornerShape(YooTheme.dimens.radiusTip)
            )
            .clip(RoundedCornerShape(YooTheme.dimens.radiusTip))
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(),
                enabled = enabled,
                onClick = onClick
            )
            .padding(horizontal = YooTheme.dimens.spaceM)
        // With spaceM at 16.dp, for example, the card sits 16.dp in from each parent edge and its
        // content another 16.dp inside the card, so the icon or text begins 32.dp from the
        // parent's edge.
        Row(
            modifier = tipsModifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and its spacer are added together, so a tip without an icon has no leading
            // gap before the text.
            if (icon != null) {
                icon()
                Spacer(modifier = Modifier.width(YooTheme.dimens.spaceM))
            }
            // The text has no weight, so it takes only the width it needs, up to what the row
            // leaves, and text past two lines ends in an ellipsis. When enabled is false, the
            // clickable above is off too, so a disabled tip neither responds nor ripples.
            Text(
                text = message,
                modifier = Modifier.testTag("Tip.message"),
                color = if (enabled) textColor else disabledTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = YooTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Two-icon form of Tip with the same card and text rules, plus a trailing icon that can carry its
 * own click handler.
 */
@Composable
fun TipDoubleImage(
    message: String,
    modifier: Modifier,
    leadingIcon: (@Composable () -> Unit)?,
    trailingIcon: (@Composable () -> Unit)?,
    enabled: Boolean,
    withElevation: Boolean,
    textColor: Color,
    disabledTextColor: Color,
    backgroundColor: Color,
    type: RippleType? = RippleType.Colored,
    onClick: () -> Unit,
    trailingOnClick: (() -> Unit)?
) {
    RippleTheme(type) {
        // Same modifier chain and order as in Tip, so both kinds of card share their size, margin,
        // shadow, clip and whole-card ripple area.
        val tipsModifier = modifier
            .testTag("Tip.root")
            .fillMaxWidth()
            .padding(horizontal = YooTheme.dimens.spaceM)
            .height(YooTheme.dimens.tipHeight)
            .shadow(
                elevation = if (withElevation) YooTheme.dimens.elevationDefault else 0.dp,
                shape = RoundedCornerShape(YooTheme.dimens.radiusTip)
            )
            .clip(RoundedCornerShape(YooTheme.dimens.radiusTip))
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(),
                enabled = enabled,
                onClick = onClick
            )
            .padding(horizontal = YooTheme.dimens.spaceM)
        Row(
            modifier = tipsModifier,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading icon and its spacer follow the same rule as the single icon in Tip.
            if (leadingIcon != null) {
                leadingIcon()
                Spacer(modifier = Modifier.width(YooTheme.dimens.spaceM))
            }
            // weight(1f) makes the Row measure the unweighted icons first and give the text only
            // the width that is left. This keeps the trailing icon at full size at the row's end;
            // without it, a long message could take the space and squeeze the trailing icon.
            Text(
                text = message,
                modifier = Modifier
                    .testTag("Tip.message")
                    .weight(1f),
                color = if (enabled) textColor else disabledTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = YooTheme.typography.bodyMedium
            )
            // The spacer sits inside this check, so a missing trailing icon leaves no gap after
            // the text.
            if (trailingIcon != null) {
                Spacer(modifier = Modifier.width(YooTheme.dimens.spaceM))
                // With trailingOnClick null, the trailing box gets a plain Modifier with no
                // handler of its own, so taps on it go to the card's clickable.
                val trailingModifier = if (trailingOnClick == null) {
                    Modifier
                } else {
                    // indication is null, so tapping the trailing icon draws no ripple of its own.
                    // Its enabled flag mirrors the card, so a disabled tip ignores this handler
                    // too, and it keeps an interaction source separate from the card's.
                    Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = enabled,
                            onClick = trailingOnClick
                        )
                }
                // The Box wraps its content, so the trailing click area matches the icon's size
                // and the icon is centred within it.
                Box(
                    modifier = trailingModifier,
                    contentAlignment = Alignment.Center
                ) {
                    // The trailing icon's own enabled flag was already fixed in
                    // TipMarketingDoubleImageView, so it dims together with the leading icon and
                    // the text.
                    trailingIcon()
                }
            }
        }
    }
}

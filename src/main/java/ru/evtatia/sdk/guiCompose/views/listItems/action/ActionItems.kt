package ru.evtatia.sdk.guiCompose.views.listItems.action

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * Item composable that renders image/action list item
 * @param title - item cell title
 * @param modifier - item custom modifier
 * @param painter - item painter
 * @param showAction - show right button
 */
@Composable
public fun ItemImageActionView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    showAction: Boolean = true,
    isClickable: Boolean = true,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    // A null painter produces no left element at all, not an empty image slot. When showAction is
    // false, the right slot is null and only the title with an optional image remains.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.Image(it) },
        rightElement = if (showAction) RightElement.Action else null,
        isClickable = isClickable,
        isLoading = isLoading,
        onClick = onClick,
    )
}


/**
 * Item composable that renders image round/action list item
 * @param title - item cell title
 * @param modifier - item custom modifier
 * @param painter - item painter
 * @param showAction - show right button
 */
@Composable
public fun ItemImageRoundActionView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    showAction: Boolean = true,
    isClickable: Boolean = true,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // This matches ItemImageActionView except that the painter goes into LeftElement.ImageRound.
    // Keep the other arguments in step so both variants behave the same.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.ImageRound(it) },
        rightElement = if (showAction) RightElement.Action else null,
        isClickable = isClickable,
        isLoading = isLoading,
        onClick = onClick,
    )
}


/**
 * Item composable that renders value/action list item
 * @param title - item cell title
 * @param modifier - item custom modifier
 * @param showAction - show right button
 */
@Composable
public fun ItemValueActionView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    showAction: Boolean = true,
    isClickable: Boolean = true,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    // A null value leaves the left slot empty. An empty string is still wrapped in
    // LeftElement.Value, so callers wanting no left element must pass null, not "".
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = value?.let { LeftElement.Value(it) },
        rightElement = if (showAction) RightElement.Action else null,
        isClickable = isClickable,
        isLoading = isLoading,
        onClick = onClick,
    )
}
/**
 * Item composable that renders value/action list item
 * @param title - item cell title
 * @param modifier - item custom modifier
 * @param showAction - show right button
 */
@Composable
public fun ItemValueFadeActionView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    showAction: Boolean = true,
    isClickable: Boolean = true,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    // The default onClick is a non-null empty lambda, while an explicit null is passed through to
    // ListItem unchanged. Whatever ListItem does with null applies here too.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = value?.let { LeftElement.ValueFade(it) },
        rightElement = if (showAction) RightElement.Action else null,
        isClickable = isClickable,
        isLoading = isLoading,
        onClick = onClick,
    )
}

/**
 * Item composable that renders value/action list item
 * @param title - item cell title
 * @param modifier - item custom modifier
 * @param showAction - show right button
 */
@Composable
public fun ItemValuePrimaryActionView(
    title: String,
    modifier: Modifier = Modifier,
    value: String? = null,
    showAction: Boolean = true,
    isClickable: Boolean = true,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    // isClickable and onClick are forwarded separately, so a caller can supply a handler while
    // isClickable is false. Neither argument overrides the other at this level.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = value?.let { LeftElement.ValuePrimary(it) },
        rightElement = if (showAction) RightElement.Action else null,
        isClickable = isClickable,
        isLoading = isLoading,
        onClick = onClick,
    )
}

/**
 * Item composable that renders vector/action list item
 * @param title - item cell title
 * @param modifier - item custom modifier
 * @param painter - item painter
 * @param showAction - show right button
 */
@Composable
public fun ItemVectorActionView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    showAction: Boolean = true,
    isClickable: Boolean = true,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    // Like the image variants, a null painter drops the left element, and the title always goes
    // into ContentElement.Default.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.Vector(it) },
        rightElement = if (showAction) RightElement.Action else null,
        isClickable = isClickable,
        isLoading = isLoading,
        onClick = onClick,
    )
}

/**
 * Item composable that renders vector/action list item
 * @param title - item cell title
 * @param modifier - item custom modifier
 * @param painter - item painter
 * @param showAction - show right button
 */
@Composable
public fun ItemVectorFadeActionView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    showAction: Boolean = true,
    isClickable: Boolean = true,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    // This matches ItemVectorActionView except that it uses LeftElement.VectorFade. Defaults keep
    // the action shown, clickable and not loading.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.VectorFade(it) },
        rightElement = if (showAction) RightElement.Action else null,
        isClickable = isClickable,
        isLoading = isLoading,
        onClick = onClick,
    )
}

/**
 * Item composable that renders vector/action list item
 * @param title - item cell title
 * @param modifier - item custom modifier
 * @param painter - item painter
 * @param showAction - show right button
 */
@Composable
public fun ItemVectorPrimaryActionView(
    title: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    showAction: Boolean = true,
    isClickable: Boolean = true,
    isLoading: Boolean = false,
    onClick: (() -> Unit)? = {},
) {
    // This matches ItemVectorActionView except that it uses LeftElement.VectorPrimary. Only the
    // left element variant differs across this family.
    ListItem(
        contentElement = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.VectorPrimary(it) },
        rightElement = if (showAction) RightElement.Action else null,
        isClickable = isClickable,
        isLoading = isLoading,
        onClick = onClick,
    )
}

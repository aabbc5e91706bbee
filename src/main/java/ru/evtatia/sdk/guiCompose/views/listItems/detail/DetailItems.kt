/*
 * Provides eight composable list rows, each making a single ListItem call with the title as
 * ContentElement.Default, an optional left element and an optional RightElement.Detail built from
 * detail. The functions differ only in which LeftElement subtype wraps the left input: a Painter
 * for the Image, ImageRound and Vector variants, and a String for the Value variants. Each
 * optional input is wrapped with ?.let, so a null painter, value or detail reaches ListItem as a
 * null element rather than an empty one. modifier, enabled, clickable and onClick pass through
 * unchanged, and no state is kept between calls.
 */
package ru.evtatia.sdk.guiCompose.views.listItems.detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * Wraps painter in LeftElement.Image; for example, with painter = null and detail = "3", ListItem
 * gets leftElement = null and rightElement = RightElement.Detail("3").
 */
@Composable
fun ItemImageDetailView(
    title: String,
    modifier: Modifier? = Modifier,
    detail: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // modifier is nullable and forwarded as given, so an explicit null from the caller reaches
    // ListItem instead of the default Modifier.
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.Image(it) },
        rightElement = detail?.let { RightElement.Detail(it) },
        enabled = enabled,
        clickable = clickable,
        onClick = onClick
    )

}

/**
 * Same as ItemImageDetailView except that painter is wrapped in LeftElement.ImageRound.
 */
@Composable
fun ItemImageRoundDetailView(
    title: String,
    modifier: Modifier? = Modifier,
    detail: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.ImageRound(it) },
        rightElement = detail?.let { RightElement.Detail(it) },
        enabled = enabled,
        clickable = clickable,
        onClick = onClick
    )

}


/**
 * Takes a String value instead of a Painter and wraps it in LeftElement.Value; detail is set
 * independently, so both sides, either side or neither can be present.
 */
@Composable
fun ItemValueDetailView(
    title: String,
    modifier: Modifier? = Modifier,
    detail: String? = null,
    value: String? = null,
    enabled: Boolean = true,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        leftElement = value?.let { LeftElement.Value(it) },
        rightElement = detail?.let { RightElement.Detail(it) },
        enabled = enabled,
        clickable = clickable,
        onClick = onClick
    )

}

/**
 * Same as ItemValueDetailView except that the left element is LeftElement.ValueFade.
 */
@Composable
fun ItemValueFadeDetailView(
    title: String,
    modifier: Modifier? = Modifier,
    detail: String? = null,
    value: String? = null,
    enabled: Boolean = true,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        leftElement = value?.let { LeftElement.ValueFade(it) },
        rightElement = detail?.let { RightElement.Detail(it) },
        enabled = enabled,
        clickable = clickable,
        onClick = onClick
    )

}


/**
 * Same as ItemValueDetailView except that the left element is LeftElement.ValuePrimary.
 */
@Composable
fun ItemValuePrimaryDetailView(
    title: String,
    modifier: Modifier? = Modifier,
    detail: String? = null,
    value: String? = null,
    enabled: Boolean = true,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        leftElement = value?.let { LeftElement.ValuePrimary(it) },
        rightElement = detail?.let { RightElement.Detail(it) },
        enabled = enabled,
        clickable = clickable,
        onClick = onClick
    )

}


/**
 * Painter-based like ItemImageDetailView, with painter wrapped in LeftElement.Vector.
 */
@Composable
fun ItemVectorDetailView(
    title: String,
    modifier: Modifier? = Modifier,
    detail: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.Vector(it) },
        rightElement = detail?.let { RightElement.Detail(it) },
        enabled = enabled,
        clickable = clickable,
        onClick = onClick
    )

}

/**
 * Vector variant whose left element is LeftElement.VectorFade.
 */
@Composable
fun ItemVectorFadeDetailView(
    title: String,
    modifier: Modifier? = Modifier,
    detail: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.VectorFade(it) },
        rightElement = detail?.let { RightElement.Detail(it) },
        enabled = enabled,
        clickable = clickable,
        onClick = onClick
    )

}

/**
 * Vector variant whose left element is LeftElement.VectorPrimary; clickable defaults to false
 * while onClick defaults to an empty lambda, and both are forwarded as given for ListItem to
 * combine.
 */
@Composable
fun ItemVectorPrimaryDetailView(
    title: String,
    modifier: Modifier? = Modifier,
    detail: String? = null,
    painter: Painter? = null,
    enabled: Boolean = true,
    clickable: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        leftElement = painter?.let { LeftElement.VectorPrimary(it) },
        rightElement = detail?.let { RightElement.Detail(it) },
        enabled = enabled,
        clickable = clickable,
        onClick = onClick
    )

}

package ru.evtatia.sdk.guiCompose.views.listItems.action

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * Элемент списка с изображением, заголовком, подзаголовком и правой стрелкой.
 *
 * @param title текст в элементе списка;
 * @param subtitle дополнительный текст в элементе списка;
 * @param painter отображаемое изображение;
 * @param showArrow отображение стрелки;
 * @param enabled доступность для взаимодействия пользователя;
 * @param modifier Modifier для элемента списка;
 * @param loading загрузка;
 * @param onClick лямбда для нажатия на элемент списка.
 */
@Composable
public fun ItemImageActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier? = Modifier,
    painter: Painter? = null,
    showArrow: Boolean = true,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // Every function in this file builds the same ListItem and differs only in which LeftElement
    // wraps the optional argument, so a change to the shared arguments should be copied to every
    // variant.
    ListItem(
        content = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        modifier = modifier,
        leftElement = painter?.let {
            // A null painter gives a null leftElement, so the item has no left slot at all rather
            // than an empty image.
            LeftElement.Image(it)
        },
        rightElement = if (showArrow) RightElement.Action else null,
        enabled = enabled,
        loading = loading,
        onClick = onClick
    )
}

/**
 * Элемент списка с заокругленным изображением, заголовком, подзаголовком и правой стрелкой.
 *
 * @param title текст в элементе списка;
 * @param subtitle дополнительный текст в элементе списка;
 * @param painter отображаемое изображение;
 * @param showArrow отображение стрелки;
 * @param enabled доступность для взаимодействия пользователя;
 * @param modifier Modifier для элемента списка;
 * @param loading загрузка;
 * @param onClick лямбда для нажатия на элемент списка.
 */
@Composable
public fun ItemImageRoundActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier? = Modifier,
    painter: Painter? = null,
    showArrow: Boolean = true,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // modifier is nullable and forwarded unchanged, so an explicit null reaches ListItem in place
    // of the default empty Modifier.
    ListItem(
        content = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        modifier = modifier,
        leftElement = painter?.let {
            // The same null rule as the square image applies: without a painter the round variant
            // shows no left element.
            LeftElement.ImageRound(it)
        },
        rightElement = if (showArrow) RightElement.Action else null,
        enabled = enabled,
        loading = loading,
        onClick = onClick
    )
}

/**
 * Элемент списка со значением, заголовком, подзаголовком и правой стрелкой.
 *
 * @param title текст в элементе списка;
 * @param subtitle дополнительный текст в элементе списка;
 * @param value отображаемое значение;
 * @param showArrow отображение стрелки;
 * @param enabled доступность для взаимодействия пользователя;
 * @param modifier Modifier для элемента списка;
 * @param loading загрузка;
 * @param onClick лямбда для нажатия на элемент списка.
 */
@Composable
public fun ItemValueActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier? = Modifier,
    value: String? = null,
    showArrow: Boolean = true,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // onClick defaults to an empty lambda, not null, so leaving it out and passing null explicitly
    // reach ListItem as different values.
    ListItem(
        content = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        modifier = modifier,
        leftElement = value?.let {
            // Only null drops the left element; an empty string still creates LeftElement.Value.
            LeftElement.Value(it)
        },
        rightElement = if (showArrow) RightElement.Action else null,
        enabled = enabled,
        loading = loading,
        onClick = onClick
    )
}

/**
 * Элемент списка с полупрозрачным значением, заголовком, подзаголовком и правой стрелкой.
 *
 * @param title текст в элементе списка;
 * @param subtitle дополнительный текст в элементе списка;
 * @param value отображаемое значение;
 * @param showArrow отображение стрелки;
 * @param enabled доступность для взаимодействия пользователя;
 * @param modifier Modifier для элемента списка;
 * @param loading загрузка;
 * @param onClick лямбда для нажатия на элемент списка.
 */
@Composable
public fun ItemValueFadeActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier? = Modifier,
    value: String? = null,
    showArrow: Boolean = true,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // The arrow is the only right element these functions ever produce; showArrow = false passes
    // null rather than another element.
    ListItem(
        content = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        modifier = modifier,
        leftElement = value?.let {
            // This function differs from ItemValueActionLargeView only in the ValueFade wrapper,
            // and a null value still removes the left element.
            LeftElement.ValueFade(it)
        },
        rightElement = if (showArrow) RightElement.Action else null,
        enabled = enabled,
        loading = loading,
        onClick = onClick
    )
}

/**
 * Элемент списка с акцентированным значением, заголовком, подзаголовком и правой стрелкой.
 *
 * @param title текст в элементе списка;
 * @param subtitle дополнительный текст в элементе списка;
 * @param value отображаемое значение;
 * @param showArrow отображение стрелки;
 * @param enabled доступность для взаимодействия пользователя;
 * @param modifier Modifier для элемента списка;
 * @param loading загрузка;
 * @param onClick лямбда для нажатия на элемент списка.
 */
@Composable
public fun ItemValuePrimaryActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier? = Modifier,
    value: String? = null,
    showArrow: Boolean = true,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // subtitle is non-null, so ContentElement.Large always receives both lines; an empty subtitle
    // is passed through as it is.
    ListItem(
        content = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        modifier = modifier,
        leftElement = value?.let {
            // This function differs from the other value variants only in the ValuePrimary
            // wrapper, and a null value still removes the left element.
            LeftElement.ValuePrimary(it)
        },
        rightElement = if (showArrow) RightElement.Action else null,
        enabled = enabled,
        loading = loading,
        onClick = onClick
    )
}

/**
 * Элемент списка с векторным изображением, заголовком, подзаголовком и правой стрелкой.
 *
 * @param title текст в элементе списка;
 * @param subtitle дополнительный текст в элементе списка;
 * @param painter отображаемое изображение;
 * @param showArrow отображение стрелки;
 * @param enabled доступность для взаимодействия пользователя;
 * @param modifier Modifier для элемента списка;
 * @param loading загрузка;
 * @param onClick лямбда для нажатия на элемент списка.
 */
@Composable
public fun ItemVectorActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier? = Modifier,
    painter: Painter? = null,
    showArrow: Boolean = true,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    // enabled and loading are forwarded untouched; nothing here disables onClick or hides the
    // arrow while loading.
    ListItem(
        content = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        modifier = modifier,
        leftElement = painter?.let {
            // A null painter gives no left element, the same as for the raster image variants.
            LeftElement.Vector(it)
        },
        rightElement = if (showArrow) RightElement.Action else null,
        enabled = enabled,
        loading = loading,
        onClick = onClick
    )
}

/**
 * Элемент списка с полупрозрачным векторным изображением, заголовком, подзаголовком и правой стрелкой.
 *
 * @param title текст в элементе списка;
 * @param subtitle дополнительный текст в элементе списка;
 * @param painter отображаемое изображение;
 * @param showArrow отображение стрелки;
 * @param enabled доступность для взаимодействия пользователя;
 * @param modifier Modifier для элемента списка;
 * @param loading загрузка;
 * @param onClick лямбда для нажатия на элемент списка.
 */
@Composable
public fun ItemVectorFadeActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier? = Modifier,
    painter: Painter? = null,
    showArrow: Boolean = true,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        content = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        modifier = modifier,
        leftElement = painter?.let {
            // This function differs from ItemVectorActionLargeView only in the VectorFade wrapper,
            // and a null painter still removes the left element.
            LeftElement.VectorFade(it)
        },
        rightElement = if (showArrow) RightElement.Action else null,
        enabled = enabled,
        loading = loading,
        onClick = onClick
    )
}

/**
 * Элемент списка с векторным изображением акцентного цвета, заголовком, подзаголовком и правой стрелкой.
 *
 * @param title текст в элементе списка;
 * @param subtitle дополнительный текст в элементе списка;
 * @param painter отображаемое изображение;
 * @param showArrow отображение стрелки;
 * @param enabled доступность для взаимодействия пользователя;
 * @param modifier Modifier для элемента списка;
 * @param loading загрузка;
 * @param onClick лямбда для нажатия на элемент списка.
 */
@Composable
public fun ItemVectorPrimaryActionLargeView(
    title: String,
    subtitle: String,
    modifier: Modifier? = Modifier,
    painter: Painter? = null,
    showArrow: Boolean = true,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: (() -> Unit)? = {}
) {
    ListItem(
        content = ContentElement.Large(
            title = title,
            subtitle = subtitle
        ),
        modifier = modifier,
        leftElement = painter?.let {
            // This function differs from the other vector variants only in the VectorPrimary
            // wrapper, and a null painter still removes the left element.
            LeftElement.VectorPrimary(it)
        },
        rightElement = if (showArrow) RightElement.Action else null,
        enabled = enabled,
        loading = loading,
        onClick = onClick
    )
}

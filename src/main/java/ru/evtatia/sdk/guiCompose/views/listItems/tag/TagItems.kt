package ru.evtatia.sdk.guiCompose.views.listItems.tag

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ContentElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.ListItem
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.RightElement

/**
 * Панель с тегом и лого (опциональным).
 *
 * @param title заголовок
 * @param modifier модификатор для задания кастомных параметров (например Modifier.padding())
 * @param tagText текст для надписи в теге
 * @param tagSelected выбрано или нет поле
 * @param painter лого изображение (например Resources.drawable.ic_launcher_background)
 * @param enabled включение-отключение списка
 * @param highlighted показывает некликабельность, но сохраняет цвета
 * @param onClick действие при нажатии на item
 */
@Composable
fun ItemImageTagView(
    title: String,
    modifier: Modifier = Modifier,
    tagText: String? = null,
    tagSelected: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    // A null tagText leaves the right slot empty, so tagSelected has no effect then. An empty
    // string is not null and still builds a Tag, so callers must pass null, not "", to hide the
    // tag.
    val rightElement = tagText?.let {
        RightElement.Tag(
            text = it,
            selected = tagSelected
        )
    }
    // A null painter means no left element at all, not a blank placeholder, so the row draws only
    // the title and the optional tag.
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        left = painter?.let { LeftElement.Image(it) },
        right = rightElement,
        enabled = enabled,
        highlighted = highlighted,
        onClick = onClick
    )
}

/**
 * Панель с тегом и круглым лого (опциональным).
 *
 * @param title заголовок
 * @param modifier модификатор для задания кастомных параметров (например Modifier.padding())
 * @param tagText текст для надписи в теге
 * @param tagSelected выбрано или нет поле
 * @param painter лого изображение (например Resources.drawable.ic_launcher_background)
 * @param enabled включение-отключение списка
 * @param highlighted показывает некликабельность, но сохраняет цвета
 * @param onClick действие при нажатии на item
 */
@Composable
fun ItemImageRoundTagView(
    title: String,
    modifier: Modifier = Modifier,
    tagText: String? = null,
    tagSelected: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    // The tag is built the same way in every function in this file: it appears only when tagText
    // is non-null, and tagSelected defaults to true.
    val rightElement = tagText?.let {
        RightElement.Tag(
            text = it,
            selected = tagSelected
        )
    }
    // The only difference from ItemImageTagView is that the painter is wrapped in
    // LeftElement.ImageRound instead of LeftElement.Image. The null rules and the tag handling are
    // the same.
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        left = painter?.let { LeftElement.ImageRound(it) },
        right = rightElement,
        enabled = enabled,
        highlighted = highlighted,
        onClick = onClick
    )
}

/**
 * Панель с тегом и лого (опциональным).
 *
 * @param title заголовок
 * @param modifier модификатор для задания кастомных параметров (например Modifier.padding())
 * @param tagText текст для надписи в теге
 * @param tagSelected выбрано или нет поле
 * @param painter лого изображение (например Resources.drawable.ic_launcher_background)
 * @param enabled включение-отключение списка
 * @param highlighted показывает некликабельность, но сохраняет цвета
 * @param onClick действие при нажатии на item
 */
@Composable
fun ItemVectorTagView(
    title: String,
    modifier: Modifier = Modifier,
    tagText: String? = null,
    tagSelected: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    val rightElement = tagText?.let {
        RightElement.Tag(
            text = it,
            selected = tagSelected
        )
    }
    // The painter is wrapped in LeftElement.Vector. As in the other painter variants, a null
    // painter produces no left element.
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        left = painter?.let { LeftElement.Vector(it) },
        right = rightElement,
        enabled = enabled,
        highlighted = highlighted,
        onClick = onClick
    )
}

/**
 * Панель с тегом и лого (опциональным).
 *
 * @param title заголовок
 * @param modifier модификатор для задания кастомных параметров (например Modifier.padding())
 * @param tagText текст для надписи в теге
 * @param tagSelected выбрано или нет поле
 * @param painter лого изображение (например Resources.drawable.ic_launcher_background)
 * @param enabled включение-отключение списка
 * @param highlighted показывает некликабельность, но сохраняет цвета
 * @param onClick действие при нажатии на item
 */
@Composable
fun ItemVectorPrimaryTagView(
    title: String,
    modifier: Modifier = Modifier,
    tagText: String? = null,
    tagSelected: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    val rightElement = tagText?.let {
        RightElement.Tag(
            text = it,
            selected = tagSelected
        )
    }
    // The painter is wrapped in LeftElement.VectorPrimary. Only the left element type changes; the
    // right tag and the flags are passed through unchanged.
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        left = painter?.let { LeftElement.VectorPrimary(it) },
        right = rightElement,
        enabled = enabled,
        highlighted = highlighted,
        onClick = onClick
    )
}

/**
 * Панель с тегом и лого (опциональным).
 *
 * @param title заголовок
 * @param modifier модификатор для задания кастомных параметров (например Modifier.padding())
 * @param tagText текст для надписи в теге
 * @param tagSelected выбрано или нет поле
 * @param painter лого изображение (например Resources.drawable.ic_launcher_background)
 * @param enabled включение-отключение списка
 * @param highlighted показывает некликабельность, но сохраняет цвета
 * @param onClick действие при нажатии на item
 */
@Composable
fun ItemVectorFadeTagView(
    title: String,
    modifier: Modifier = Modifier,
    tagText: String? = null,
    tagSelected: Boolean = true,
    painter: Painter? = null,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    val rightElement = tagText?.let {
        RightElement.Tag(
            text = it,
            selected = tagSelected
        )
    }
    // The painter is wrapped in LeftElement.VectorFade. A null painter still yields a row with no
    // left element.
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        left = painter?.let { LeftElement.VectorFade(it) },
        right = rightElement,
        enabled = enabled,
        highlighted = highlighted,
        onClick = onClick
    )
}

/**
 * Панель с тегом и текстом (опциональным).
 *
 * @param title заголовок
 * @param modifier модификатор для задания кастомных параметров (например Modifier.padding())
 * @param tagText текст для надписи в теге
 * @param tagSelected выбрано или нет поле
 * @param value текст слева от тега
 * @param enabled включение-отключение списка
 * @param highlighted показывает некликабельность, но сохраняет цвета
 * @param onClick действие при нажатии на item
 */
@Composable
fun ItemValueTagView(
    title: String,
    modifier: Modifier = Modifier,
    tagText: String? = null,
    tagSelected: Boolean = true,
    value: String? = null,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    // The tag logic here matches the painter variants, so changing the tag rules in one function
    // means changing them in all eight.
    val rightElement = tagText?.let {
        RightElement.Tag(
            text = it,
            selected = tagSelected
        )
    }
    // The value text goes into the left slot, and a null value leaves that slot empty. The title
    // in the content slot is always shown.
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        left = value?.let { LeftElement.Value(it) },
        right = rightElement,
        enabled = enabled,
        highlighted = highlighted,
        onClick = onClick
    )
}

/**
 * Панель со значением заливкой и тегом (опциональное поле).
 *
 * @param title заголовок
 * @param modifier модификатор для задания кастомных параметров (например Modifier.padding())
 * @param tagText текст для надписи в теге
 * @param tagSelected выбрано или нет поле
 * @param value текст слева от тега
 * @param enabled включение-отключение списка
 * @param highlighted показывает некликабельность, но сохраняет цвета
 * @param onClick действие при нажатии на item
 */
@Composable
fun ItemValuePrimaryTagView(
    title: String,
    modifier: Modifier = Modifier,
    tagText: String? = null,
    tagSelected: Boolean = true,
    value: String? = null,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    val rightElement = tagText?.let {
        RightElement.Tag(
            text = it,
            selected = tagSelected
        )
    }
    // The value is wrapped in LeftElement.ValuePrimary. A null value drops the left element,
    // exactly as in ItemValueTagView.
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        left = value?.let { LeftElement.ValuePrimary(it) },
        right = rightElement,
        enabled = enabled,
        highlighted = highlighted,
        onClick = onClick
    )
}

/**
 * Панель с тегом и значением по краям.
 *
 * @param title заголовок
 * @param modifier модификатор для задания кастомных параметров (например Modifier.padding())
 * @param tagText текст для надписи в теге
 * @param tagSelected выбрано или нет поле
 * @param value текст слева от тега
 * @param enabled включение-отключение списка
 * @param highlighted показывает некликабельность, но сохраняет цвета
 * @param onClick действие при нажатии на item
 */
@Composable
fun ItemValueFadeTagView(
    title: String,
    modifier: Modifier = Modifier,
    tagText: String? = null,
    tagSelected: Boolean = true,
    value: String? = null,
    enabled: Boolean = true,
    highlighted: Boolean = false,
    onClick: () -> Unit = {},
) {
    val rightElement = tagText?.let {
        RightElement.Tag(
            text = it,
            selected = tagSelected
        )
    }
    // The value is wrapped in LeftElement.ValueFade. Only the left element type differs from the
    // other value variants.
    ListItem(
        content = ContentElement.Default(title),
        modifier = modifier,
        left = value?.let { LeftElement.ValueFade(it) },
        right = rightElement,
        enabled = enabled,
        highlighted = highlighted,
        onClick = onClick
    )
}

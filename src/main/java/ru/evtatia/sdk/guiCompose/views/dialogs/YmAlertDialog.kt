/*
 * Shows a modal alert dialog with an optional title, an optional message and up to two buttons,
 * sized from the current screen width. The width is chosen first from the screen configuration.
 * The Dialog then hosts a Column that stacks the title, the message and a right-aligned button
 * row. Each text or button appears only when its string is neither null nor empty. Every button
 * runs its own callback and then onDismissRequest, so hiding the dialog always goes through that
 * one callback.
 */
package ru.evtatia.sdk.guiCompose.views.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.buttons.FlatAlertButtonView
import ru.evtatia.sdk.guiCompose.views.buttons.FlatButtonView

/**
 * Alert dialog
 *
 * @param modifier modifier for screen
 * @param title content title
 * @param text content text
 * @param negativeText negative button text
 * @param positiveText positive button text
 * @param isAlert if true, the positive button is displayed in alert style
 * @param onPositiveClick positive action
 * @param onNegativeClick negative action
 * @param onDismissRequest dismiss action
 *
 * YmAlertDialog is a centered window with title, message, and 2 buttons.
 * On screens from 360 dp to 600 dp wide the dialog has a fixed width,
 * otherwise its width is proportional to the screen width.
 */

@Composable
fun YmAlertDialog(
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null,
    negativeText: String? = null,
    positiveText: String? = null,
    isAlert: Boolean = false,
    onPositiveClick: () -> Unit = {},
    onNegativeClick: () -> Unit = {},
    onDismissRequest: () -> Unit,
) {
    // The width is read from LocalConfiguration, so a configuration change such as a rotation
    // recomposes the dialog with a new width.
    val screenWidth = LocalConfiguration.current.screenWidthDp

    // The range is inclusive at both ends. A 360 or 480 dp screen gets the fixed theme width. A
    // 320 or 720 dp screen gets the proportion times its width, for example 720 × proportion dp.
    val width = when (screenWidth) {
        in W360..W600 -> {
            YooTheme.dimens.ymAlertDialogWidth
        }

        else -> (YooTheme.dimens.ymAlertDialogWidthProportion * screenWidth).dp
    }

    // Taps outside the dialog do not dismiss it. A back press still calls onDismissRequest,
    // because dismissOnBackPress keeps its default value.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(dismissOnClickOutside = false),
    ) {
        // The caller's modifier comes before width, background and padding, so any size or padding
        // the caller sets is applied outside them. Horizontal padding here is zero because each
        // child sets its own: spaceXL for the texts and spaceXS for the buttons.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = modifier
                .width(width = width)
                .background(
                    color = YooTheme.colors.theme.tintCard,
                    shape = RoundedCornerShape(YooTheme.dimens.radiusDialog),
                )
                .padding(
                    start = 0.dp,
                    top = YooTheme.dimens.spaceL,
                    end = 0.dp,
                    bottom = YooTheme.dimens.spaceXS,
                ),
        ) {
            // An empty title is treated like a missing one, so it adds neither a Text nor its
            // bottom padding.
            if (!(title.isNullOrEmpty())) {
                Text(
                    text = title,
                    style = YooTheme.typography.title3,
                    modifier = Modifier
                        .testTag("YmAlertDialog.title")
                        .padding(
                            start = YooTheme.dimens.spaceXL,
                            top = 0.dp,
                            end = YooTheme.dimens.spaceXL,
                            bottom = YooTheme.dimens.spaceXS,
                        ),
                )
            }
            // The message uses the same null-or-empty check as the title and the same horizontal
            // inset, but it is drawn in the secondary text colour.
            if (!(text.isNullOrEmpty())) {
                Text(
                    text = text,
                    style = YooTheme.typography.body,
                    color = YooTheme.colors.type.secondary,
                    modifier = Modifier
                        .testTag("YmAlertDialog.text")
                        .padding(
                            start = YooTheme.dimens.spaceXL,
                            top = 0.dp,
                            end = YooTheme.dimens.spaceXL,
                            bottom = YooTheme.dimens.spaceXS,
                        ),
                )
            }

            // spacedBy with Alignment.End packs the buttons against the right edge with a gap of
            // spaceXS. Because the negative button is emitted first, it always sits to the left of
            // the positive one.
            Row(
                horizontalArrangement = Arrangement.spacedBy(
                    YooTheme.dimens.spaceXS,
                    Alignment.End,
                ),
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = YooTheme.dimens.spaceXS,
                    ),
            ) {
                if (!(negativeText.isNullOrEmpty())) {
                    // onNegativeClick runs before onDismissRequest, so the caller's action sees
                    // the dialog state before it closes.
                    FlatButtonView(
                        text = negativeText,
                        modifier = Modifier.testTag("YmAlertDialog.actionNegative"),
                        onClickAction = {
                            onNegativeClick.invoke()
                            onDismissRequest.invoke()
                        },
                        invert = true,
                    )
                }
                // These two positive branches are mutually exclusive through isAlert, so at most
                // one positive button is drawn. If positiveText is null or empty, isAlert has no
                // effect.
                if (!(positiveText.isNullOrEmpty()) && !isAlert) {
                    FlatButtonView(
                        text = positiveText,
                        modifier = Modifier.testTag("YmAlertDialog.actionPositive"),
                        onClickAction = {
                            onPositiveClick.invoke()
                            onDismissRequest.invoke()
                        },
                        invert = true,
                    )
                }
                if (!(positiveText.isNullOrEmpty()) && isAlert) {
                    FlatAlertButtonView(
                        text = positiveText,
                        modifier = Modifier.testTag("YmAlertDialog.actionPositiveAlert"),
                        onClickAction = {
                            onPositiveClick.invoke()
                            onDismissRequest.invoke()
                        },
                        invert = true,
                    )
                }
            }
        }
    }
}

/**
 * These are the inclusive dp bounds of the screen-width range that gets the fixed dialog width.
 */
private const val W360 = 360
private const val W600 = 600

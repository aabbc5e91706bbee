/*
 * Builds an informational dialog with Jetpack Compose and shows it as a modal bottom sheet over
 * caller-supplied screen content. The sheet holds a card with a close icon, a title, a message and
 * one action button. YmInfoDialogPrimary and YmInfoDialogSecondary differ only in the button
 * style, and both feed the private YmInfoDialog layout with a YmInfoDialogContent card. The caller
 * owns the ModalBottomSheetState and opens the sheet. The close icon and the system back press
 * both hide the sheet through a coroutine, while the action button only calls onActionClick and
 * leaves the sheet open.
 */
package ru.evtatia.sdk.guiCompose.views.dialogs

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.evtatia.sdk.guiCompose.R
import ru.evtatia.sdk.guiCompose.theme.RippleTheme
import ru.evtatia.sdk.guiCompose.theme.RippleType
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.guiCompose.views.buttons.PrimaryButtonView
import ru.evtatia.sdk.guiCompose.views.buttons.SecondaryButtonView

/**
 * Wraps ModalBottomSheetLayout with a transparent sheet background and zero elevation, so the only
 * visible surface is the rounded, shadowed card drawn by the sheet content.
 */
@Composable
private fun YmInfoDialog(
    sheetState: ModalBottomSheetState,
    modifier: Modifier,
    onDismiss: () -> Unit,
    sheetContent: @Composable ColumnScope.() -> Unit,
    content: @Composable () -> Unit
) {
    // Back presses are caught only while the sheet is visible, so a hidden dialog does not block
    // back navigation for the rest of the screen.
    BackHandler(enabled = sheetState.isVisible, onBack = onDismiss)

    ModalBottomSheetLayout(
        sheetContent = sheetContent,
        modifier = modifier.testTag("YmInfoDialog.root"),
        sheetState = sheetState,
        sheetElevation = 0.dp,
        sheetBackgroundColor = Color.Transparent,
        content = content
    )
}

/**
 * Draws the card inside the sheet; isPrimary chooses which button view renders the action, and
 * onDismiss is wired only to the close icon.
 */
@Composable
private fun YmInfoDialogContent(
    isPrimary: Boolean,
    title: String,
    message: String,
    action: String,
    onActionClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // Ripples inside this card use the Colored ripple type from the theme.
    RippleTheme(RippleType.Colored) {

        // The modifier order matters: padding comes first, so the shadow and rounded background
        // are drawn on an area inset by spaceM from the sheet edges. Moving the padding after
        // background would fill the gap with the card colour.
        Column(
            modifier = Modifier
                .padding(YooTheme.dimens.spaceM)
                .shadow(
                    elevation = YooTheme.dimens.elevationDefault,
                    shape = RoundedCornerShape(YooTheme.dimens.radiusDialog)
                )
                .background(
                    color = YooTheme.colors.theme.tintCard,
                    shape = RoundedCornerShape(YooTheme.dimens.radiusDialog)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The interaction source is remembered so the same instance survives recomposition of
            // the icon's clickable modifier.
            val source = remember { MutableInteractionSource() }
            // Icon with no content description; its unbounded ripple may spread past the icon's
            // own bounds.
            Icon(
                painter = painterResource(id = R.drawable.ic_close_m),
                contentDescription = null,
                modifier = Modifier
                    .testTag("YmInfoDialog.actionClose")
                    .padding(
                        start = YooTheme.dimens.spaceL,
                        top = YooTheme.dimens.spaceM
                    )
                    .clickable(
                        interactionSource = source,
                        indication = rememberRipple(bounded = false),
                        onClick = onDismiss
                    ),
                tint = YooTheme.colors.theme.tint
            )

            Text(
                text = title,
                modifier = Modifier
                    .testTag("YmInfoDialog.title")
                    .padding(
                        start = YooTheme.dimens.spaceXL,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceXL
                    ),
                style = YooTheme.typography.title2
            )

            Text(
                text = message,
                modifier = Modifier
                    .testTag("YmInfoDialog.message")
                    .padding(
                        start = YooTheme.dimens.spaceXL,
                        top = YooTheme.dimens.spaceM,
                        end = YooTheme.dimens.spaceXL
                    ),
                color = YooTheme.colors.type.secondary,
                style = YooTheme.typography.body
            )

            // With isPrimary true this draws PrimaryButtonView, otherwise SecondaryButtonView, and
            // both get the same full-width layout and the same callback.
            if (isPrimary) {
                PrimaryButtonView(
                    action,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(YooTheme.dimens.spaceXL)
                ) {
                    onActionClick()
                }
            } else {
                SecondaryButtonView(
                    action,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(YooTheme.dimens.spaceXL)
                ) {
                    onActionClick()
                }
            }
        }
    }
}

/**
 * Public entry point that renders the dialog with the primary button style and hides the sheet on
 * dismiss.
 */
@Composable
fun YmInfoDialogPrimary(
    sheetState: ModalBottomSheetState,
    title: String,
    message: String,
    action: String,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {}

) {
    // The scope is tied to this composition, so a hide animation still running is cancelled when
    // the dialog leaves the composition.
    val scope = rememberCoroutineScope()
    YmInfoDialog(
        sheetState = sheetState,
        modifier = modifier,
        onDismiss = { sheetState.primaryOnDismiss(scope) },
        sheetContent = {
            YmInfoDialogContent(
                isPrimary = true,
                title = title,
                message = message,
                action = action,
                onActionClick = onActionClick,
                onDismiss = { sheetState.primaryOnDismiss(scope) }
            )
        },
        content = content
    )
}

/**
 * Starts hide() in a coroutine because hide is a suspend call and the click and back callbacks are
 * not suspending; the launched Job is discarded.
 */
private fun ModalBottomSheetState.primaryOnDismiss(scope: CoroutineScope) {
    scope.launch { hide() }
}

@Composable
fun YmInfoDialogSecondary(
    sheetState: ModalBottomSheetState,
    title: String,
    message: String,
    action: String,
    onActionClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {}
) {
    // Same coroutine scope setup as the primary variant, used by both dismissal paths below.
    val scope = rememberCoroutineScope()
    YmInfoDialog(
        sheetState = sheetState,
        modifier = modifier,
        onDismiss = { sheetState.secondaryOnDismiss(scope) },
        sheetContent = {
            YmInfoDialogContent(
                isPrimary = false,
                title = title,
                message = message,
                action = action,
                onActionClick = onActionClick,
                onDismiss = { sheetState.secondaryOnDismiss(scope) }
            )
        },
        content = content
    )
}

/**
 * Behaves like primaryOnDismiss, but the expression body returns the launched Job, which the
 * callers here ignore.
 */
private fun ModalBottomSheetState.secondaryOnDismiss(scope: CoroutineScope) = scope.launch { hide() }

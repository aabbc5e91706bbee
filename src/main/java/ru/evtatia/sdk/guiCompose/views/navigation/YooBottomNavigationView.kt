/*
 * Draws a bottom navigation bar whose highlighted tab follows the route of the NavController's
 * current back stack entry. YooBottomNavigationView builds one BottomNavigationItem per
 * BottomNavItem and uses TabIcon for the icon and an optional badge dot. A click only calls
 * onItemClick with the tapped item, so the caller must navigate, and the selection moves once the
 * back stack changes.
 */
package ru.evtatia.sdk.guiCompose.views.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * The box has the icon's own size and the badge is aligned inside it, so a tab takes the same
 * space with or without a badge.
 */
@Composable
private fun TabIcon(item: BottomNavItem) {
    Box(
        modifier = Modifier
            .size(YooTheme.dimens.iconBottomBarSize),
        contentAlignment = Alignment.TopStart
    ) {
        Icon(
            modifier = Modifier.size(YooTheme.dimens.iconBottomBarSize),
            painter = painterResource(id = item.imageId),
            contentDescription = item.text
        )
        // The badge is a small alert-colored circle pinned to the top-right corner and shifted up
        // and right by space2XS, so it overlaps the icon's edge.
        if (item.hasBadge) {
            Spacer(
                modifier = Modifier
                    .size(YooTheme.dimens.spaceXS)
                    .align(Alignment.TopEnd)
                    .offset(y = -YooTheme.dimens.space2XS, x = YooTheme.dimens.space2XS)
                    .background(color = YooTheme.colors.background.alert, shape = CircleShape)
            )
        }

    }
}

@Composable
fun YooBottomNavigationView(
    navController: NavController,
    items: List<BottomNavItem>,
    modifier: Modifier = Modifier,
    backgroundColor: Color = YooTheme.colors.theme.tintBg,
    alwaysShowLabel: Boolean = true,
    onItemClick: (BottomNavItem) -> Unit
) {
    // This is observed as state, so any navigation recomposes the bar and updates the selection.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    BottomNavigation(
        modifier = modifier,
        backgroundColor = backgroundColor,
        contentColor = YooTheme.colors.theme.tintGhost
    ) {
        for (item in items) {
            // The routes are compared as exact strings. Before any destination exists the right
            // side is null, so no tab is selected. Items that share a route are all selected
            // together.
            val selected = item.route == navBackStackEntry?.destination?.route
            // Keying on the callback and the item keeps the same lambda across recompositions
            // until either one changes.
            val clickCallback = remember(onItemClick, item) { { onItemClick(item) } }
            // Every item and every label share one test tag, so tests must tell them apart by
            // index or by text.
            BottomNavigationItem(
                selected = selected,
                onClick = clickCallback,
                icon = { TabIcon(item) },
                modifier = Modifier.testTag("YooBottomNavigationView.item"),
                label = {
                    Text(
                        text = item.text,
                        modifier = Modifier.testTag("YooBottomNavigationView.itemText"),
                        textAlign = TextAlign.Center,
                        style = YooTheme.typography.captionBar
                    )
                },
                alwaysShowLabel = alwaysShowLabel,
                selectedContentColor = YooTheme.colors.theme.tint,
                unselectedContentColor = YooTheme.colors.background.iconBar
            )
        }
    }
}

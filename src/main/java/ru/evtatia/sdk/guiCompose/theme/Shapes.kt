/*
 * Draws a 40 dp white box filled in CircleBadgeShape as a Compose preview, so the shape can be
 * checked in the IDE without running the app.
 */
package ru.evtatia.sdk.guiCompose.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Preview
@Composable
private fun CircleBadgeShapeSample() {
    Box(
        Modifier
            .size(40.dp)
            .background(Color.White, CircleBadgeShape)
    )
}

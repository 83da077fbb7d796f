/*
 * Adds a background modifier that draws a circle behind the content, growing with progress.
 */
package nl.elviza.coreui.composables.mediaplayer

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

fun Modifier.circleScrimBackground(
    color: Color,
    baseRadius: Dp,
    progress: () -> Float,
): Modifier {
    return graphicsLayer { alpha = 0.99f } // Need to use graphics layer to allow blending of colors
        .drawWithCache {
            val radiusPx = baseRadius.toPx()
            onDrawWithContent {
                drawCircle(
                    color = color,
                    radius = radiusPx + size.maxDimension * 0.6f * progress(),
                )
                // Content is drawn after the circle, so the circle sits behind it.
                drawContent()
            }
        }
}

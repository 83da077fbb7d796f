/*
 * Full-screen video screen that lays a close button over VideoPlayer. A single boolean state
 * decides whether the button fades in. Tapping the surface sets it to true, and the player's
 * controller visibility callback sets it to whatever the controller reports. Both the system back
 * press and the close button call onDismissClicked.
 */
package nl.elviza.coreui.composables.mediaplayer

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import nl.elviza.coreui.R
import nl.elviza.coreui.animations.FadedVisibility
import nl.elviza.coreui.previewutils.previewPlayer

@Composable
fun VideoPlayerScreen(
    player: Player,
    resizeMode: Int,
    onDismissClicked: () -> Unit,
    onEnded: () -> Unit = {},
) {
    // Starts false, so the close button stays hidden until the surface is tapped or the controller
    // reports that it is visible.
    val controlsVisibility = remember { mutableStateOf(false) }
    // Intercepts the system back press while this screen is composed, so back dismisses instead of
    // doing the default navigation.
    BackHandler { onDismissClicked() }

    // A tap only ever shows the button, and hiding it again relies on the controller reporting
    // false.
    Surface(
        onClick = { controlsVisibility.value = true },
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            VideoPlayer(
                exoPlayer = player,
                resizeMode = resizeMode,
                onControlsVisibilityChanged = { visibility ->
                    controlsVisibility.value = visibility
                },
                onEnded = onEnded,
            )
            // The button fades in and out with the shared state, so it appears and disappears
            // together with the player controls.
            FadedVisibility(visible = controlsVisibility.value) {
                IconButton(
                    onClick = onDismissClicked,
                    modifier = Modifier
                        .align(alignment = Alignment.TopStart)
                        .padding(32.dp),
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close_cross_large_shadowed),
                        contentDescription = stringResource(R.string.accessibility_close_button),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}

@Composable
private fun VideoPlayerScreenPreview() {
    // When rendered in inspection mode, VideoPlayer draws the static image instead of attaching
    // previewPlayer.
    VideoPlayerScreen(previewPlayer, 0, {})
}

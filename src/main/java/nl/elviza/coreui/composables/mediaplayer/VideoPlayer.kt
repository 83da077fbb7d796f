/*
 * Embeds a Media3 PlayerView in Compose and shows a static image instead when rendered in
 * inspection mode. At runtime the view is built once by the AndroidView factory. The factory
 * attaches the given player, turns off the previous and next buttons and auto-shown controls, and
 * registers two listeners: one for controller visibility and one for the end of playback. The
 * created view is kept in remembered state so that the dispose effect can later remove the end
 * listener and detach the player.
 */
package nl.elviza.coreui.composables.mediaplayer

import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import nl.elviza.coreui.R

@Composable
fun VideoPlayer(
    exoPlayer: Player,
    resizeMode: Int = AspectRatioFrameLayout.RESIZE_MODE_FIT,
    onControlsVisibilityChanged: (Boolean) -> Unit = {},
    onEnded: () -> Unit = {},
) {
    if (LocalInspectionMode.current) {
        Image(
            painter = painterResource(id = R.drawable.home_background),
            contentDescription = "",
            modifier = VideoViewModifier(),
        )
    } else {
        // Held in state because only the factory sees the created view, and the dispose step needs
        // it later.
        var playerView: PlayerView? by remember { mutableStateOf(null) }

        // Remembered without keys, so it keeps calling the onControlsVisibilityChanged passed on
        // the first composition.
        val controllerVisibilityListener = remember {
            PlayerView.ControllerVisibilityListener { visibility ->
                when (visibility) {
                    // Any value other than VISIBLE, such as GONE or INVISIBLE, is reported as
                    // false.
                    View.VISIBLE -> onControlsVisibilityChanged(true)
                    else -> onControlsVisibilityChanged(false)
                }
            }
        }

        // Remembered once like the visibility listener, so the same object is added in the factory
        // and removed on dispose, and it calls the first onEnded.
        val onEndListener = remember {
            object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        onEnded()
                    }
                }
            }
        }

        // The factory runs once with no update block, so later changes to exoPlayer or resizeMode
        // are not applied to the view.
        AndroidView(
            modifier = VideoViewModifier(),
            factory = { context ->
                PlayerView(context).also {
                    it.player = exoPlayer
                    it.setShowPreviousButton(false)
                    it.setShowNextButton(false)
                    it.resizeMode = resizeMode
                    it.controllerAutoShow = false
                    it.setControllerVisibilityListener(controllerVisibilityListener)
                    exoPlayer.addListener(onEndListener)
                    playerView = it
                }
            },
        )

        // Keyed on Unit, so the cleanup runs only when this composable leaves composition.
        DisposableEffect(Unit) {
            onDispose {
                // The listener is removed before the player is cleared, because once player is
                // null the view no longer reaches the player.
                playerView?.player?.removeListener(onEndListener)
                playerView?.player = null
                playerView = null
            }
        }
    }
}

/**
 * Shared by both branches so the preview image and the player view fill and clip to the same
 * colored box.
 */
@Composable
private fun VideoViewModifier() = Modifier
    .background(colorResource(id = R.color.background_zwart))
    .clipToBounds()
    .fillMaxSize()

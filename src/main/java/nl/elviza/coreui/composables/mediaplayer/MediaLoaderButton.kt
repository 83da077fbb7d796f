/*
 * Draws a round play/pause button whose look follows the playback state, with a ring that shows
 * progress read from a callback. The state picks the fill color, whether a spinner or an icon sits
 * in the center, and whether the ring is drawn. A coroutine keyed on the state reads progress()
 * every 200 ms into local state, and an animation smooths that value before the ring reads it.
 */
package nl.elviza.coreui.composables.mediaplayer

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import nl.elviza.coreui.R
import nl.elviza.coreui.composables.widgets.RijksCircularProgressIndicator
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.coreui.viewstate.isPlayingOrBuffering
import nl.elviza.coreui.viewstate.RijksMediaProgressState

/**
 * Used for both the button and the ring, so the ring follows the button's edge.
 */
val playButtonSize: Dp = 80.dp

//TODO: Use rijksButton color adaptations
@Composable
fun MediaLoaderButton(
    playbackState: RijksMediaPlaybackState,
    onClick: () -> Unit,
    progress: () -> RijksMediaProgressState
) {
    // Only IDLE fades to the accent red; every other state fades to transparent, leaving the white
    // icon and ring on their own.
    val backgroundSizeColor = animateColorAsState(
        targetValue = if (playbackState == RijksMediaPlaybackState.IDLE) {
            colorResource(R.color.accent_rood)
        } else {
            Color.Transparent
        },
        label = "backgroundColor"
    )
    // Holds the last polled fraction, starting from EMPTY's value; remember keeps it across
    // recompositions.
    var progressState by remember { mutableFloatStateOf(RijksMediaProgressState.EMPTY.progress) }
    // The 200 ms linear tween matches the 200 ms poll period, so each step ends as the next value
    // arrives and the sweep looks steady.
    val animateProgress by animateFloatAsState(
        targetValue = progressState,
        animationSpec = tween(200, 0, LinearEasing),
        label = "progress"
    )
    // Polls the progress while playing and resets it once playback has ended
    LaunchedEffect(playbackState) {
        // playbackState is fixed for one run of this effect, so the loop only stops when a new
        // state cancels the effect or it leaves composition; delay then throws on cancellation.
        while (isActive && playbackState.isPlayingOrBuffering()) {
            progressState = progress().progress
            delay(200L)
        }
        // Only ENDED resets the ring to zero; other states keep the last value, so playback that
        // resumes continues from there.
        if (isActive && playbackState == RijksMediaPlaybackState.ENDED) {
            progressState = 0F
        }
    }
    FilledIconButton(
        onClick = onClick,
        modifier = Modifier.size(playButtonSize),
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = backgroundSizeColor.value,
            contentColor = Color.White
        )
    ) {
        // A spinner replaces the icon while preparing or buffering.
        if (playbackState == RijksMediaPlaybackState.PREPARING || playbackState == RijksMediaPlaybackState.BUFFERING) {
            RijksCircularProgressIndicator()
        } else {
            Icon(
                painter = painterResource(
                    id = if (playbackState.isPlayingOrBuffering()) {
                        R.drawable.ic_pause
                    } else {
                        R.drawable.ic_play
                    }
                ),
                contentDescription = stringResource(id = R.string.accessability_audio_play_pause)
            )
        }
        if (playbackState.isPlayingOrBuffering()) {
            // Semantics are cleared so accessibility announces only the icon's description, not
            // the ring.
            CircularProgressIndicator(
                progress = { animateProgress },
                modifier = Modifier
                    .clearAndSetSemantics{}
                    .size(playButtonSize),
                color = Color.White,
                trackColor = Color(0x33FFFFFF),
                strokeWidth = 3.dp,
            )
        }
    }
}

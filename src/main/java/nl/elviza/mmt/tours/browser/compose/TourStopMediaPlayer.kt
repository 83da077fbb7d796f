/*
 * Shows playback controls for a tour stop over a circular scrim that expands while playback is
 * playing or buffering, with a remaining-time countdown below them. The playback state drives both
 * the scrim animation and a coroutine that polls progress() once a second into local text state.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds
import nl.elviza.coreui.composables.mediaplayer.AudioPlayerControls
import nl.elviza.coreui.composables.mediaplayer.circleScrimBackground
import nl.elviza.coreui.composables.mediaplayer.playButtonSize
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.coreui.viewstate.RijksMediaProgressState
import nl.elviza.coreui.viewstate.isPlayingOrBuffering
import nl.elviza.mmt.R

@Composable
fun TourStopMediaPlayer(
    playbackState: RijksMediaPlaybackState,
    progress: () -> RijksMediaProgressState,
    onPlayPauseClicked: () -> Unit,
    onSeekBackClicked: () -> Unit,
    onSeekForwardClicked: () -> Unit,
    onCircularScrimFinished: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // The target switches between 0 and 1 with the playback state. The listener only reports a
    // finished expansion, so collapsing back to 0 after a pause calls nothing.
    val circularScrimProgress  by animateFloatAsState(
        label = "circularScrim",
        targetValue = if (playbackState.isPlayingOrBuffering()) 1f else 0f,
        finishedListener = { if (it == 1f) { onCircularScrimFinished() } },
    )

    // This starts empty, so while playing the first composition shows blank text until the effect
    // below runs its first pass.
    var remainingTimeString by remember {
        mutableStateOf("")
    }

    // Refresh the remaining time once a second while playing
    LaunchedEffect(playbackState) {
        // Keyed on playbackState, the effect restarts on every state change. In a non-playing
        // state the loop never runs, so the last string stays in place but is hidden.
        while (isActive && playbackState.isPlayingOrBuffering()) {
            remainingTimeString = formatRemainingTime(progress())
            delay(1.seconds)
        }
    }

    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .circleScrimBackground(colorResource(R.color.audio_player_dark_bg_overlay), playButtonSize / 2) {
                    circularScrimProgress
                },
            contentAlignment = Alignment.TopStart
        ) {

            AudioPlayerControls(
                modifier = Modifier
                    .height(playButtonSize)
                    .align(Alignment.Center),
                playbackState = playbackState,
                progress = progress,
                onPlayPauseClicked = onPlayPauseClicked,
                onSeekBackClicked = onSeekBackClicked,
                onSeekForwardClicked = onSeekForwardClicked,
            )

            if (playbackState.isPlayingOrBuffering()) {
                RemainingTimeText(
                    text = remainingTimeString,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(y = playButtonSize / 2 + 24.dp)
                )
            }
        }
    }
}

@Composable
private fun RemainingTimeText(text: String, modifier: Modifier) {
    Text(
        modifier = modifier,
        text = text,
        color = colorResource(R.color.text_on_dark),
        style = RijksTheme.typography.body
    )
}

private fun formatRemainingTime(state: RijksMediaProgressState): String =
    state.remainingTime.inWholeMilliseconds.let { String.format("- %d:%02d", it / 60000, it / 1000 % 60) }

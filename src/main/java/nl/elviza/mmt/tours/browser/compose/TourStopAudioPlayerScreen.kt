/*
 * Shows a full-screen audio player for one tour-stop media layer, with a background image, centred
 * playback controls, a bottom info strip and a close button. The layer is mapped to a media item
 * that the scoped delegate receives on each play/pause press. The delegate's collected view state
 * drives the controls and the end-of-playback check that calls onEnded.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sebaslogen.resaca.viewModelScoped
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import nl.elviza.audiovideoplayer.MediaViewModelDelegate
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.browser.mapper.toMediaItem

@Composable
fun TourStopAudioPlayerScreen(
    mediaLayer: StopLayerMedia,
    onDismissClicked: () -> Unit,
    onEnded: () -> Unit = {}
) {
    // Registered with enabled = false, so system back is not intercepted here and onDismissClicked
    // is reached only through the close button.
    BackHandler(enabled = false, onBack = onDismissClicked)

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = colorResource(id = R.color.background_zwartgrijs)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The image argument is null when the layer has no details; the background composable
            // receives that null as is.
            TourBackgroundImage(mediaLayer.details?.image)

            val context = LocalContext.current
            // Rebuilt on every recomposition from the layer and context; the delegate gets
            // whichever instance is current at the moment of a play/pause press.
            val mediaItem = mediaLayer.toMediaItem(context)
            // Scoped to this composable so the player is released when it leaves the composition
            val mediaViewModel = viewModelScoped {
                MediaViewModelDelegate(context.applicationContext)
            }
            val viewState = mediaViewModel.viewState.collectAsStateWithLifecycle()
            // Reading the playback state here makes the screen recompose, and re-key the effect
            // below, on every state change.
            val playbackState = viewState.value.playerState.playbackState
            // Each new playbackState cancels the pending effect, so onEnded fires only if ENDED
            // stays the state for the full 500 ms.
            LaunchedEffect(playbackState) {
                // Auto-close when played till the end
                delay( 500.milliseconds)
                if (playbackState == RijksMediaPlaybackState.ENDED) {
                    onEnded()
                }
            }

            // Progress is passed as a lambda so it is read inside the player rather than at this
            // level.
            TourStopMediaPlayer(
                playbackState = playbackState,
                progress = { mediaViewModel.progressState },
                onPlayPauseClicked = {
                    mediaViewModel.onPlayPauseClicked(mediaItem)
                },
                onSeekBackClicked = {
                    mediaViewModel.seekBack()
                },
                onSeekForwardClicked = {
                    mediaViewModel.seekForward()
                },
                modifier = Modifier.align(Alignment.Center)
            )
            // The label prefers the speaker and falls back to the title, for example speaker null
            // and title "Hall 2" gives "Hall 2"; it is null when details are missing.
            TourStopMediaLayer(
                modifier = Modifier.align(Alignment.BottomStart),
                icon = mediaLayer.details?.thumbnail?.defaultImageUrl,
                label = mediaLayer.details?.let { it.speaker ?: it.title },
                description = mediaLayer.details?.description
            )

            IconButton(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(32.dp),
                onClick = onDismissClicked
            ) {
                Icon(
                    painterResource(id = R.drawable.ic_close),
                    contentDescription = stringResource(id = R.string.general_close),
                    tint = colorResource(id = R.color.icon_blush)
                )
            }
        }
    }
}

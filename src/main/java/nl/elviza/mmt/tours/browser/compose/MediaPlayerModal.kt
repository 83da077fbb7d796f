/*
 * Shows a full-screen player for a layer's media, chosen by its media type. Video plays through
 * the passed Player in the video player screen, and audio goes to the tour stop audio screen,
 * which is built from the layer alone. Both routes use the same dismiss callback.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.runtime.Composable
import androidx.media3.common.Player
import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.coreui.composables.mediaplayer.VideoPlayerScreen

@Composable
fun MediaPlayerModal(
    player: Player,
    mediaLayer: StopLayerMedia,
    onMediaLayerDismissRequested: () -> Unit
) {
    when (mediaLayer.mediaType) {
        MediaType.Video -> {
            VideoPlayerScreen(
                player,
                0,
                onDismissClicked = onMediaLayerDismissRequested
            )
        }

        MediaType.Audio -> {
            // The Player argument is not passed on here; this screen receives only the layer and
            // the dismiss callback.
            TourStopAudioPlayerScreen(
                mediaLayer = mediaLayer,
                onDismissClicked = onMediaLayerDismissRequested
            )
        }
    }
}

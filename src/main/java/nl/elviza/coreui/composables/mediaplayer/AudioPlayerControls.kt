/*
 * Lays out a centered row of audio controls: a play/pause loader button, flanked by seek-back and
 * seek-forward buttons. The playback state decides the layout: the seek buttons are composed only
 * while playing or buffering, and otherwise the row holds just the center button. Progress reaches
 * MediaLoaderButton as an unread lambda, and the three click callbacks are forwarded unchanged.
 */
package nl.elviza.coreui.composables.mediaplayer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.R
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.coreui.viewstate.RijksMediaProgressState
import nl.elviza.coreui.viewstate.isPlayingOrBuffering

/**
 * Both seek buttons share this square size, so they stay the same size whatever the center button
 * measures.
 */
private val seekButtonSize = 60.dp

@Composable
private fun activeMediaButtonColors(): IconButtonColors {
    // A transparent container with white content leaves only the icon glyph visible against
    // whatever is drawn behind the row.
    return IconButtonDefaults.iconButtonColors(
        containerColor = Color.Transparent,
        contentColor = Color.White,
    )
}

@Composable
fun AudioPlayerControls(
    modifier: Modifier = Modifier,
    playbackState: RijksMediaPlaybackState,
    progress: () -> RijksMediaProgressState,
    onPlayPauseClicked: () -> Unit,
    onSeekBackClicked: () -> Unit,
    onSeekForwardClicked: () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Absolute.spacedBy(24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Seek buttons are only shown while media is playing or buffering
        val showFullControls = playbackState.isPlayingOrBuffering()
        if (showFullControls) {
            SeekIconButton(
                colors = activeMediaButtonColors(),
                onClick = onSeekBackClicked,
                iconDrawable = R.drawable.ic_skip_back,
                contentDescription = stringResource(R.string.accessability_audio_skip_back),
            )
        }
        // The center button is composed in every playback state, so the row is never empty.
        MediaLoaderButton(
            playbackState = playbackState,
            onClick = onPlayPauseClicked,
            progress = progress,
        )
        // This uses the same flag as the back button, so the two seek buttons always appear or
        // disappear together and the 24dp spacing stays symmetric.
        if (showFullControls) {
            SeekIconButton(
                colors = activeMediaButtonColors(),
                onClick = onSeekForwardClicked,
                iconDrawable = R.drawable.ic_skip_forward,
                contentDescription = stringResource(R.string.accessability_audio_skip_forward),
            )
        }
    }
}

@Composable
private fun SeekIconButton(
    colors: IconButtonColors,
    onClick: () -> Unit,
    iconDrawable: Int,
    contentDescription: String,
) {
    // The colors come from the caller and the size is fixed here.
    FilledIconButton(
        onClick = onClick,
        modifier = Modifier.size(seekButtonSize),
        colors = colors,
    ) {
        Icon(
            painter = painterResource(iconDrawable),
            contentDescription = contentDescription,
        )
    }
}

package nl.elviza.coreui.animations

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import coil.request.ImageRequest

/**
 * A Coil request for data with a 350 ms crossfade. A new request is built on every call.
 */
@Composable
fun coilCrossfade(data: Any?): ImageRequest =
    ImageRequest.Builder(LocalContext.current).data(data).crossfade(350).build()

/*
 * Draws a full-width strip with a solid background colour and a dimmed logo image centred inside
 * it.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import nl.elviza.mmt.R

@Composable
fun ConnectedByKpnLayer() {
    // The background comes before the padding in the modifier chain, so the colour also fills the
    // padded area. Horizontal padding uses the shared gutter size, and vertical padding has its
    // own dimension.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.support_wilmottedonkergrijs))
            .padding(
                horizontal = dimensionResource(R.dimen.gutter_s),
                vertical = dimensionResource(R.dimen.tour_stop_kpn_layer_vertical_padding)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // At alpha 0.4 the logo is drawn at 40% opacity. Its own align(Center) overrides the box's
        // TopStart alignment. The content description comes from a string resource so screen
        // readers can announce the image.
        Image(
            modifier = Modifier
                .alpha(0.4f)
                .align(Alignment.Center),
            painter = painterResource(id = R.drawable.connected_by_kpn),
            contentDescription = stringResource(id = R.string.accessibility_kpn_logo)
        )
    }
}

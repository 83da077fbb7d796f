/*
 * Builds the map screen from a RijksMapViewState by stacking, in one full-size box, a column (map
 * area above the instruction pager), an optional location confirmation overlay and a toolbar. The
 * map area layers the map content, an optional route panorama and an optional error text, and
 * showMap decides both the map's visibility and whether the panorama sits above or below it. User
 * actions are not handled here; they are forwarded through the callback parameters, with closes
 * tagged by a DismissReason and wrong-location taps by a LocationEntryReason. The overlay and the
 * toolbar are never shown together.
 */
package nl.elviza.mmt.maps.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.zIndex
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import nl.elviza.audiovideoplayer.PlaybackServiceAnalyticsListener
import nl.elviza.maps.presentation.BitmapDescriptorWithSize
import nl.elviza.maps.presentation.DismissReason
import nl.elviza.maps.presentation.LocationEntryReason
import nl.elviza.maps.ui.InstructionPager
import nl.elviza.maps.ui.LocationConfirmationOverlay
import nl.elviza.maps.ui.MapsToolbar
import nl.elviza.maps.ui.RoutePanorama
import nl.elviza.maps.viewstate.RijksMapViewState
import nl.elviza.mmt.R

/**
 * Only viewState and onLocationEntryClicked are required; the default text provider ignores its
 * string and returns the default marker with fixed sizes of 5f and 5f.
 */
@Composable
fun RijksMapScreen(
    viewState: RijksMapViewState,
    textBitmapDescriptorProvider: (String) -> BitmapDescriptorWithSize? = { BitmapDescriptorWithSize(BitmapDescriptorFactory.defaultMarker(), 5f, 5f) },
    onCloseOverlayClicked: () -> Unit = {},
    onLocationEntryClicked: (LocationEntryReason) -> Unit,
    onCloseMap: (DismissReason) -> Unit = {},
    onCameraUpdateRequestConsumed: () -> Unit = {},
    onInstructionPageChanged: (Int) -> Unit = {},
    onSwitchClicked: () -> Unit = {},
    onPanoramaError: () -> Unit = {},
    onTimedOut: () -> Unit = {},
) {
    Box(
        modifier = Modifier
            .background(colorResource(R.color.map_background))
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the map area all the column height the instruction pager does not
            // take.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .background(colorResource(R.color.support_wilmotteblauw)),
                contentAlignment = Alignment.TopStart
            ) {
                // The map stays composed while hidden; only its visibility changes
                viewState.MapContent(
                    modifier = Modifier
                        .alpha(if (viewState.showMap) 1f else 0f),
                    textBitmapProvider = textBitmapDescriptorProvider,
                    onCameraUpdateHandled = onCameraUpdateRequestConsumed,
                    onTimedOut = onTimedOut
                )

                // Children without a zIndex stay at 0, so with showMap true the panorama (-1f) is
                // drawn under the opaque map, and with showMap false it is drawn over the
                // transparent map.
                val panoramaZIndex = if (viewState.showMap) -1f else 1f
                viewState.routePanoramaViewState?.let {
                    RoutePanorama(
                        viewState = it,
                        modifier = Modifier.zIndex(panoramaZIndex),
                        rijksAnal = PlaybackServiceAnalyticsListener.rijksAnal,
                        onError = onPanoramaError
                    )
                }
                // Composed after the map content and filling the area, so it covers the map
                // whenever mapError is non-null.
                viewState.mapError?.let { error -> ErrorMessage(error) }
            }
            // Dismissing from the pager reports WAYFINDING_INSTRUCTIONS_PLAY, unlike the toolbar's
            // REGULAR close.
            InstructionPager(
                viewState = viewState.instructionPagerViewState,
                onPageChanged = onInstructionPageChanged,
                onDismissClicked = { onCloseMap(DismissReason.WAYFINDING_INSTRUCTIONS_PLAY) })
        }

        // Placed after the column in the outer box, so it draws over both the map area and the
        // pager.
        if (viewState.rijksLocationConfirmationViewState.showOverlay) {
            LocationConfirmationOverlay(
                viewState = viewState,
                onCloseClicked = onCloseOverlayClicked,
                onWrongLocationClicked = { onLocationEntryClicked(LocationEntryReason.LOCATION_CONFIRMATIO_OVERLAY) }
            )
        }

        // The toolbar is composed last, so it draws on top at the top-start corner, but only when
        // neither the overlay nor hideToolbar is active.
        if (!viewState.rijksLocationConfirmationViewState.showOverlay && !viewState.hideToolbar)
            MapsToolbar(
                state = viewState,
                scrolled = true,
                title = "",
                onMapToggleClicked = onSwitchClicked,
                onNavClicked = { onCloseMap(DismissReason.REGULAR) }
            )
    }
}

/**
 * Shows the error string as centered text over a full-size colored background.
 */
@Composable
private fun ErrorMessage(
    error: String
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.support_wilmotteblauwgrijs)),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = error,
            color = colorResource(R.color.text_on_dark)
        )
    }
}

/*
 * Shows a full-screen dimmed overlay for a tour stop that offers to find the route there. The
 * public composable stacks two private halves in a Box. The top half pins a walking icon and an
 * optional title to its lower edge. The bottom half centers a route button and an optional dismiss
 * button. Each half fills half the height, so they meet in the middle; no state is kept here, and
 * taps go straight to the caller's callbacks.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.composables.widgets.RijksPrimaryButton
import nl.elviza.coreui.composables.widgets.RijksSecondaryButton
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.browser.viewdata.TourStopFindRouteViewState

/**
 * The caller's modifier applies only to the outer Box, while each half gets a fresh Modifier that
 * sets only its alignment.
 */
@Composable
fun TourStopFindRouteOverlay(
    modifier: Modifier = Modifier,
    viewState: TourStopFindRouteViewState,
    onFindRouteClicked: () -> Unit,
    onDismissClicked: () -> Unit,
) {
    // The overlay colour is painted across the full size behind both halves, so it covers whatever
    // lies beneath.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(R.color.browser_dark_bg_overlay))
    ) {
        TopHalfContent(
            modifier = Modifier.align(Alignment.TopCenter),
            tourTitle = viewState.title
        )
        BottomHalfContent(
            modifier = Modifier.align(Alignment.BottomCenter),
            state = viewState,
            onFindRouteClicked = onFindRouteClicked,
            onDismissClicked = onDismissClicked,
        )
    }
}

@Composable
private fun TopHalfContent(
    modifier: Modifier,
    tourTitle: String?
) {
    // Merging descendants lets accessibility services read the icon description and the title as
    // one node.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(0.5f)
            .semantics(mergeDescendants = true) {},
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Bottom
    ) {
        Image(
            painter = painterResource(R.drawable.ic_walk_to_instruction_icon_large),
            contentDescription = stringResource(R.string.tour_accessibility_walk_instruction),
            modifier = Modifier.width(40.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
        // With a null title only the icon and spacer remain, and Arrangement.Bottom still keeps
        // them against the middle of the screen.
        if (tourTitle != null) {
            Text(
                modifier = Modifier.padding(horizontal = 50.dp),
                text = tourTitle,
                color = colorResource(R.color.text_on_dark),
                style = RijksTheme.typography.tourBrowserTitle,
            )
        }
    }
}


@Composable
private
fun BottomHalfContent(
    modifier: Modifier = Modifier,
    state: TourStopFindRouteViewState,
    onFindRouteClicked: () -> Unit,
    onDismissClicked: () -> Unit,
) {
    // Center arrangement keeps the button group in the middle of the lower half, so it shifts when
    // the dismiss button is absent.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight(0.5f),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        RijksPrimaryButton(
            text = state.showRouteButtonText,
            iconResId = R.drawable.ic_map_location_white,
            onClick = onFindRouteClicked
        )
        Spacer(modifier = Modifier.height(12.dp))
        // A null dismissButtonText hides the secondary button, but the 12dp spacer above it is
        // still laid out.
        state.dismissButtonText?.let {
            RijksSecondaryButton(
                text = it,
                onClick = onDismissClicked
            )
        }
    }
}

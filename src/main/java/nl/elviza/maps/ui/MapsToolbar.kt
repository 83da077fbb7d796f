/*
 * Draws the map screen's top bar. A centered title is always shown. Only when a view state is
 * given, it also shows a close button on the start side and a map/360 toggle on the end side. The
 * toggle further needs both scrolled and state.showSwitch to be true.
 */
package nl.elviza.maps.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.getOrMissing
import nl.elviza.coreui.composables.widgets.RijksIconButton
import nl.elviza.coreui.composables.widgets.TextMenuButton
import nl.elviza.coreui.composables.widgets.rijksButtonSecondaryColors
import nl.elviza.coreui.theme.Dimens
import nl.elviza.maps.R
import nl.elviza.maps.viewstate.RijksMapViewState

@Composable
internal fun MapsToolbar(
    state: RijksMapViewState? = null,
    onMapToggleClicked: () -> Unit,
    scrolled: Boolean = false,
    title: String,
    onNavClicked: () -> Unit,
) {
    // Box overlays its children, so each one is placed by its own align modifier; the bar is at
    // least 56 dp tall.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.screenPaddingHorizontal)
                .heightIn(min = 56.dp),
    ) {
        state?.let {
            // The label comes from the state's tour labels under the MAP_CLOSE key, and tapping
            // the button calls onNavClicked.
            TextMenuButton(
                text = getOrMissing(state.tourLabels, TourLabels.MAP_CLOSE),
                onClick = onNavClicked,
                modifier = Modifier.align(Alignment.CenterStart),
            )
        }
        Text(
            text = title,
            color = colorResource(R.color.text_on_dark),
            modifier = Modifier.align(Alignment.Center),
        )

        state?.let {
            if (scrolled && state.showSwitch) {
                Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                    // The icon shows the other view: with showMap true it shows ic_360, otherwise
                    // ic_map. Switching the view is left to onMapToggleClicked.
                    val asset = if (state.showMap) R.drawable.ic_360 else R.drawable.ic_map
                    RijksIconButton(
                        buttonColors = rijksButtonSecondaryColors(),
                        onClick = onMapToggleClicked,
                        iconResId = asset,
                    )
                }
            }
        }
    }
}

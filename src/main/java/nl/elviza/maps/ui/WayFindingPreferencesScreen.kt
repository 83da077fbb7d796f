/*
 * Draws a full-screen wayfinding start page where the visitor picks a starting point (the entrance
 * hall, or a gallery or audio stop number) and chooses stairs or elevator. All text is looked up
 * in the view state's tour labels through getOrMissing. Every user action goes to a
 * caller-supplied lambda, so the screen keeps no state of its own. The Box stacks its children in
 * order: background image, toolbar, centred column, then the bottom switch row, with later
 * children drawn on top.
 */
package nl.elviza.maps.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.getOrMissing
import nl.elviza.coreui.R
import nl.elviza.coreui.composables.widgets.RijksLabeledSwitch
import nl.elviza.coreui.composables.widgets.RijksPrimaryButton
import nl.elviza.coreui.composables.widgets.RijksSecondaryButton
import nl.elviza.coreui.theme.Dimens
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.maps.presentation.DismissReason
import nl.elviza.maps.presentation.EntranceHallReason
import nl.elviza.maps.presentation.LocationEntryReason
import nl.elviza.maps.viewstate.WayfindingPreferencesViewState

/**
 * Every callback defaults to a no-op, so callers may leave them out. Each button passes a fixed
 * reason enum to show which control fired the action.
 */
@Composable
fun WayFindingPreferencesScreen(
    viewState: WayfindingPreferencesViewState,
    onRequireAccessibleChange: (Boolean) -> Unit = { },
    onEntranceHallClick: (EntranceHallReason) -> Unit = { },
    onLocationEntryClick: (LocationEntryReason) -> Unit = { },
    onDismiss: (DismissReason) -> Unit = { },
    onClose: () -> Unit = { },
){
    Box(contentAlignment = Alignment.TopStart) {
        Background()
        // The map toggle closes the screen, while the navigation icon dismisses it with
        // DismissReason.REGULAR. The empty title leaves only the toolbar's controls.
        MapsToolbar(
            onMapToggleClicked = onClose,
            title = "",
            onNavClicked = { onDismiss(DismissReason.REGULAR) }
        )
        // Centre alignment inside the Box keeps the question and both buttons mid-screen,
        // independent of the toolbar above and the row pinned below.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center)
                .padding(horizontal = Dimens.screenPaddingHorizontal),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            Text(
                text = getOrMissing(viewState.tourLabels, TourLabels.WHERE_ARE_YOU),
                style = RijksTheme.typography.title,
                color = colorResource(R.color.text_on_dark),
                textAlign = TextAlign.Center,
            )

            Spacer(modifier = Modifier.height(40.dp))

            RijksPrimaryButton(
                text = getOrMissing(viewState.tourLabels, TourLabels.AT_THE_ENTRANCE_HALL),
                onClick = { onEntranceHallClick(EntranceHallReason.WAYFINDING_START_ENTRANCE) },
                iconResId = null,
            )

            Spacer(modifier = Modifier.height(16.dp))

            RijksSecondaryButton(
                text = getOrMissing(viewState.tourLabels, TourLabels.FIND_BY_GALLERY_OR_AUDIO_STOP_NUMBER),
                onClick = { onLocationEntryClick(LocationEntryReason.PREFERENCES_SCREEN) },
            )
        }

        // The row is called as an extension on viewState so it can read tourLabels directly, and
        // it is pinned to the bottom with 40 dp of vertical padding. Its checked value comes from
        // requireAccessibleRoute and is not remembered here, so the caller must update viewState
        // for a change to show.
        viewState.AccessibilityPreferenceRow(
            modifier = Modifier
                .padding(
                    horizontal = Dimens.screenPaddingHorizontal,
                    vertical = 40.dp
                )
                .align(Alignment.BottomCenter),
            preferAccessibleRoute = viewState.requireAccessibleRoute,
            onRequireAccessibleChange = onRequireAccessibleChange
        )
    }
}

/**
 * The receiver supplies only the labels; the switch position arrives as its own parameter.
 */
@Composable
private fun WayfindingPreferencesViewState.AccessibilityPreferenceRow(
    modifier: Modifier = Modifier,
    preferAccessibleRoute: Boolean,
    onRequireAccessibleChange: (Boolean) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = getOrMissing(tourLabels, TourLabels.NAVIGATE_BY),
            color = colorResource(R.color.text_on_dark),
            style = RijksTheme.typography.body
        )

        Spacer(modifier = Modifier.width(16.dp))

        // Off shows the STAIRS label and on shows ELEVATOR, so true means an accessible route.
        RijksLabeledSwitch(
            checked = preferAccessibleRoute,
            onCheckedChange = onRequireAccessibleChange,
            labelOff = getOrMissing(tourLabels, TourLabels.STAIRS),
            labelOn = getOrMissing(tourLabels, TourLabels.ELEVATOR)
        )
    }
}

/**
 * Crop scales the image to cover the whole Box while keeping its aspect ratio and trims the
 * overflow. The null content description marks it as decorative.
 */
@Composable
fun Background() {
    Image(
        painter = painterResource(R.drawable.bg_wayfinding_preferences),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
}

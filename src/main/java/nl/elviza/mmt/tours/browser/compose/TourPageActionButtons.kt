/*
 * Shows a centred vertical stack of buttons, spaced 8dp apart, with one button per spec in list
 * order. Each click hands that spec back to the caller. The helpers below pick each button's text
 * and icon by the spec's subtype, and its colours by isHighlighted.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.composables.widgets.RijksPrimaryButton
import nl.elviza.coreui.composables.widgets.rijksButtonPrimaryColors
import nl.elviza.coreui.composables.widgets.rijksButtonSecondaryColors
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec.DiscoverMore
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec.ShowMap
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec.ShowTranscription

@Composable
fun TourPageActionButtons(
    actionButtons: List<TourStopActionButtonSpec>,
    modifier: Modifier = Modifier,
    onActionButtonClicked: (TourStopActionButtonSpec) -> Unit
) {
    // With an empty list no Column is emitted, so the caller's modifier takes up no space.
    if (actionButtons.isNotEmpty()) {
        Column(
            verticalArrangement = Arrangement.Absolute.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = modifier,
        ) {
            for (button in actionButtons) {
                RijksPrimaryButton(
                    text = button.text(),
                    onClick = { onActionButtonClicked(button) },
                    iconResId = button.iconResId(),
                    colors = buttonColors(button),
                )
            }
        }
    }
}

@Composable
private fun buttonColors(spec: TourStopActionButtonSpec): ButtonColors {
    // For example, one highlighted spec and two plain ones give one primary-coloured button and
    // two secondary-coloured ones.
    return if (spec.isHighlighted) {
        rijksButtonPrimaryColors()
    } else {
        rijksButtonSecondaryColors()
    }
}

@Composable
fun TourStopActionButtonSpec.text(): String {
    // This when has no else branch, so any new spec subtype must get a branch here before it
    // compiles. Each branch reads buttonText through that subtype's smart cast.
    return when (this) {
        is ShowMap -> buttonText
        is ShowTranscription -> buttonText
        is DiscoverMore -> buttonText
    }
}

@DrawableRes
fun TourStopActionButtonSpec.iconResId(): Int? {
    return when (this) {
        is ShowMap -> R.drawable.icon_tour_openmap_white
        is ShowTranscription -> R.drawable.ic_read
        is DiscoverMore -> null
    }
}

/*
 * Holds shared sizes for horizontal screen padding and touch targets.
 */
package nl.elviza.coreui.theme

import androidx.compose.ui.unit.dp

object Dimens {
    val screenPaddingHorizontal = 20.dp
    val minTouchTargetSize = 48.dp
}

/*
 * Holds the fixed colors used to draw map route lines.
 */
package nl.elviza.coreui.theme

import androidx.compose.ui.graphics.Color

object Colors {
    val mapsTotalRouteLine = Color(0xFF8C8C8C)
    val mapsCurrentRouteInstructionLine = Color(0xFFD55140)
}

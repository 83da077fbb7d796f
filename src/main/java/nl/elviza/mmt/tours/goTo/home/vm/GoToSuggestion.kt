/*
 * A suggestion's optional image, title, room instruction text, and the map parameters its tap
 * opens.
 */
package nl.elviza.mmt.tours.goTo.home.vm

import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.tour.maps.OpenMapParams

data class GoToSuggestion(
    val image: Preview?,
    val title: String,
    val roomInstruction: String,
    val openMapParams: OpenMapParams
)

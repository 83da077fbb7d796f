/*
 * A stop entry whose id and title come from the stop; its title is prefixed by its index.
 */
package nl.elviza.mmt.tours.details.start

import nl.elviza.core.domain.Stop

class TourStartStop(
    indexInTour: Int,
    val stop: Stop,
    room: String,
    val showMmtCodeAndIcon: Boolean
) : TourStartItem(indexInTour, stop.guid, stop.title, room, prependIndexToTitle = true)

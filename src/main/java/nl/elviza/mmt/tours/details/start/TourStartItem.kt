/*
 * Fields shared by every start-list entry; title and room default to null.
 */
package nl.elviza.mmt.tours.details.start

abstract class TourStartItem(
    val indexInTour: Int,
    val id: String,
    private val title: String? = null,
    val room: String? = null,
    val prependIndexToTitle: Boolean,
)

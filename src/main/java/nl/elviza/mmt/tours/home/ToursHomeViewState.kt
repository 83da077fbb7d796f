package nl.elviza.mmt.tours.home

import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.domain.TourHome
import nl.elviza.core.domain.TourOverview
import nl.elviza.mmt.tours.home.viewdata.TourStartDataItem

/**
 * The tours home: the highlighted tour, the overviews to preview and the labels. With no other
 * tours to preview the highlighted tour fills the screen.
 */
data class ToursHomeViewState(
    val highlightedTour: TourStartDataItem,
    val tourOverviewPreviews: List<TourOverview>,
    val tourLabels: HashMap<Int, String>,
    val displayHighlightedTourFullScreen: Boolean
) {
    companion object {
        /**
         * The highlighted tour is the one whose id the home names, else the first tour. A home
         * without any tour has none to show, and gives an error.
         */
        fun fromTourHome(tourHome: TourHome): ActionResult<ToursHomeViewState> {
            val tours = tourHome.tourOverviews.flatMap { it.tours }
            val highlighted = tours.firstOrNull { it.id == tourHome.highlighted } ?: tours.firstOrNull()
                ?: return ActionResult.Error.Other(NoSuchElementException("The tours home has no tours"))
            return ActionResult.Success(ToursHomeViewState(
                highlightedTour = TourStartDataItem.fromTour(highlighted, highlighted.author),
                tourOverviewPreviews = tourHome.tourOverviews,
                tourLabels = tourHome.tourLabels,
                displayHighlightedTourFullScreen = tours.all { it.id == highlighted.id }
            ))
        }
    }
}

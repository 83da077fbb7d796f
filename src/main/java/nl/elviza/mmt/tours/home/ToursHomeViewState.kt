package nl.elviza.mmt.tours.home

import nl.elviza.core.domain.TourHome
import nl.elviza.core.domain.TourOverview
import nl.elviza.mmt.tours.home.viewdata.TourStartDataItem

/**
 * The tours home: the highlighted tour, the overviews to preview and the labels. With no tours
 * to preview the highlighted tour fills the screen.
 */
data class ToursHomeViewState(
    val highlightedTour: TourStartDataItem,
    val tourOverviewPreviews: List<TourOverview>,
    val tourLabels: HashMap<Int, String>,
    val displayHighlightedTourFullScreen: Boolean
) {
    companion object {
        /** The highlighted tour is the one whose id the home names, else the first tour. */
        fun fromTourHome(tourHome: TourHome): ToursHomeViewState {
            val tours = tourHome.tourOverviews.flatMap { it.tours }
            val highlighted = tours.firstOrNull { it.id == tourHome.highlighted } ?: tours.first()
            return ToursHomeViewState(
                highlightedTour = TourStartDataItem.fromTour(highlighted, highlighted.author),
                tourOverviewPreviews = tourHome.tourOverviews,
                tourLabels = tourHome.tourLabels,
                displayHighlightedTourFullScreen = tourHome.tourOverviews.all { it.tours.isEmpty() }
            )
        }
    }
}

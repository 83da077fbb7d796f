/*
 * Holds the texts, preview and tour shown on a tour start screen. Fields read from the tour's
 * optional start section are null when that section is absent.
 */
package nl.elviza.mmt.tours.home.viewdata

import java.io.Serializable

import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.Tour

data class TourStartDataItem(
    val title: String,
    val preview: Preview?,
    val subtitle: String?,
    val description: String?,
    val author: String?,
    val buttonVisitCaption: String?,
    val tour: Tour
):Serializable {
    companion object {
        fun fromTour(tour: Tour, author: String?) = TourStartDataItem(
            tour.title,
            tour.start?.image,
            tour.subtitle,
            tour.start?.description,
            author,
            tour.start?.buttonVisit,
            tour
        )

        /**
         * Keeps the title, preview and button caption of the given item but reloads the subtitle
         * and description from its tour. It uses the tour's own description rather than the start
         * description, and always clears the author.
         */
        fun fromHighlightTour(highlightTour: TourStartDataItem): TourStartDataItem {
            return TourStartDataItem(
                title = highlightTour.title,
                preview = highlightTour.preview,
                subtitle = highlightTour.tour.subtitle,
                description = highlightTour.tour.description,
                author = null,
                buttonVisitCaption = highlightTour.buttonVisitCaption,
                tour = highlightTour.tour)
        }
    }
}

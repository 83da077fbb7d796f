/*
 * Turns tour previews into curated-route list rows and builds a show-more row, with all display
 * text coming from a label map keyed by TourLabels ordinals.
 */
package nl.elviza.mmt.tours.foryou.home.vm

import java.util.HashMap

import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.TourPreview

sealed class RouteItem {
    data class ViewState(
        val routeId: String,
        val title: String,
        val subTitle: String?,
        val authorText: String?,
        val preview: List<Preview>
    ) : RouteItem() {
        companion object {
            fun fromRouteResult(result: TourPreview, tourLabels: HashMap<Int, String>) = ViewState(
                routeId = result.id,
                title = tourLabels[TourLabels.FOR_YOU_ROUTE_TITLE.ordinal]?.replace("{TITLE}", result.title ?: "") ?: "",
                subTitle = result.description,
                authorText = tourLabels[TourLabels.FOR_YOU_ROUTE_AUTHOR.ordinal]?.replace("{NAME}", result.author ?: ""),
                preview = result.images
            )
        }
    }

    data class ShowMoreViewState(
        val title: String
    ) : RouteItem() {
        companion object {
            /**
             * No route result is passed in, and a missing label gives an empty title.
             */
            fun fromRouteResult(tourLabels: HashMap<Int, String>) = ShowMoreViewState(
                title = tourLabels[TourLabels.FOR_YOU_TOURS_OVERVIEW_MORE.ordinal] ?: ""
            )
        }
    }
}

/*
 * Builds saved-route rows whose routeId lives in the base class. fromUseRouteResults takes an
 * untyped list, keeps only UserRouteResult.Success entries and maps each to a Success row that
 * carries the whole Tour as its click payload. Loading.fromItemIds wraps one placeholder row per
 * id in SavedRoutesViewState.Loading.
 */
package nl.elviza.mmt.tours.foryou.home.vm

import java.util.HashMap

import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.route.UserRouteResult

sealed class SavedRouteItemViewState(val routeId: String) {
    class Success(
        routeId: String,
        val title: String,
        val subTitle: String?,
        val authorText: String?,
        val preview: Preview?,
        val clickPayLoad: Tour
    ) : SavedRouteItemViewState(routeId) {
        companion object {
            fun fromUseRouteResults(routeResults: List<Any>, tourLabels: HashMap<Int, String>): List<Success> {
                // Other entries are dropped without notice, and input order is kept. A list
                // without Success entries yields an empty list.
                return routeResults.filterIsInstance<UserRouteResult.Success>().map { resultSuccess ->
                    Success(
                        routeId = resultSuccess.userRouteId,
                        title = resultSuccess.tour.title,
                        subTitle = resultSuccess.tour.description,
                        // Author text is only shown for tours that have an author
                        authorText = if (resultSuccess.tour.author != null) tourLabels[TourLabels.FOR_YOU_ROUTE_AUTHOR.ordinal]?.replace(
                            "{NAME}",
                            resultSuccess.tour.author ?: ""
                        ) else null,
                        preview = resultSuccess.tour.tripleImages.firstOrNull(),
                        clickPayLoad = resultSuccess.tour
                    )
                }
            }
        }
    }

    class Loading(routeId: String) : SavedRouteItemViewState(routeId) {
        companion object {
            /**
             * Ids are mapped one to one, so order and duplicates carry into the placeholders.
             */
            fun fromItemIds(itemIdsToShow: List<String>) = SavedRoutesViewState.Loading(
                itemIdsToShow.map { Loading(it) }
            )
        }
    }
}

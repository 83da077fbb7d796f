/*
 * Models the curated-routes section as either a list of route items or an error holding the
 * throwable. Success.fromRouteResult turns tour previews into items with the shared label map,
 * appends a show-more entry when asked, and wraps the result.
 */
package nl.elviza.mmt.tours.foryou.home.vm

import nl.elviza.core.domain.TourPreview

sealed class CuratedRoutesViewState {
    data class Success(val items: List<RouteItem>) : CuratedRoutesViewState() {
        companion object {
            // Maps each tour preview to a route item, optionally followed by a "show more" item
            fun fromRouteResult(
                routeResults: List<TourPreview>,
                tourLabels: HashMap<Int, String>,
                showMore: Boolean
            ): CuratedRoutesViewState {
                val items = routeResults
                    .map { RouteItem.ViewState.fromRouteResult(it, tourLabels) }
                    .toMutableList<RouteItem>()
                if (showMore) {
                    items.add(RouteItem.ShowMoreViewState.fromRouteResult(tourLabels))
                }
                // toList hands Success a read-only copy, so later changes to the builder list
                // cannot reach it.
                return Success(items.toList())
            }
        }
    }

    data class Error(val throwable: Throwable) : CuratedRoutesViewState()
}

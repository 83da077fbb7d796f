package nl.elviza.mmt.tours.foryou.toursoverview.vm

import nl.elviza.core.domain.ForYouHome
import nl.elviza.core.domain.TourLabels
import nl.elviza.mmt.tours.foryou.home.vm.RouteItem

/**
 * The view model emits Loading first, then either Error or Success.
 */
sealed class ForYouTourOverviewViewState {

    object Loading: ForYouTourOverviewViewState()

    data class Error(val throwable: Throwable): ForYouTourOverviewViewState()

    data class Success(val title: String?, val items: List<RouteItem.ViewState>): ForYouTourOverviewViewState() {

        companion object {
            /**
             * Converts the given input into a view state to be consumed by the UI.
             *
             * @param forYouHome The for you home data to be converted.
             * @param tourLabels The tour labels in the respectively saved tour language.
             * @return A success view state with data to be consumed by the UI.
             */
            fun fromForYouHome(
                forYouHome: ForYouHome,
                tourLabels: HashMap<Int, String>
            ): Success {
                // Null when no label exists for this key, which Success.title allows.
                val title = tourLabels[TourLabels.FOR_YOU_TOP_ROUTES.ordinal]

                // Keeps the curated routes' order; an empty list still gives Success, with no
                // items.
                val items = forYouHome.curatedRoutes.map { route ->
                    RouteItem.ViewState.fromRouteResult(
                        result = route,
                        tourLabels = tourLabels
                    )
                }
                return Success(title = title, items = items)
            }

        }

    }

}

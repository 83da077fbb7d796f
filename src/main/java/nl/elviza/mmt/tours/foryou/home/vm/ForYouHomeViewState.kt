/*
 * Models the for-you home screen as loading, failed with a throwable, or loaded. The loaded state
 * is built by fromForYouHome, which reads its three titles from a label map keyed by TourLabels
 * ordinals and copies the route editor banner and offer from the domain object.
 */
package nl.elviza.mmt.tours.foryou.home.vm

import java.util.HashMap

import nl.elviza.core.domain.ForYouHome
import nl.elviza.core.domain.Offer
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.InAppOffer

sealed class ForYouHomeViewState {
    object Loading : ForYouHomeViewState()

    data class Error(val throwable: Throwable) : ForYouHomeViewState()

    data class Success(
        val title: String?,
        val curatedRoutesTitle: String?,
        val savedByYouTitle: String?,
        val routeEditorBanner: InAppOffer?,
        val offer: Offer?
    ) : ForYouHomeViewState() {
        companion object {
            /**
             * A title stays null when the map has no entry for its ordinal, because no fallback
             * text is applied here.
             */
            fun fromForYouHome(forYouHome: ForYouHome, tourLabels: HashMap<Int, String>) = Success(
                title = tourLabels[TourLabels.FOR_YOU_TITLE.ordinal],
                curatedRoutesTitle = tourLabels[TourLabels.FOR_YOU_TOP_ROUTES.ordinal],
                savedByYouTitle = tourLabels[TourLabels.FOR_YOU_SAVED_ROUTES.ordinal],
                routeEditorBanner = forYouHome.routeEditorBanner,
                offer = forYouHome.offer
            )
        }
    }
}

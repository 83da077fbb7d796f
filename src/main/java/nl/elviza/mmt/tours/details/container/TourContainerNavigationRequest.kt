/*
 * Describes one switch of the tour container's main child: the item to show, how the back stack is
 * treated, an optional tour parameter and optional fragment arguments.
 */
package nl.elviza.mmt.tours.details.container

import android.os.Bundle
import java.io.Serializable
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.navigation.BackStackBehaviour
import nl.elviza.mmt.tours.container.ContainerFragmentItem
import nl.elviza.mmt.tours.details.TourDetails
import nl.elviza.mmt.tours.details.TourOverviewDetails
import nl.elviza.mmt.tours.details.TourParameter
import nl.elviza.mmt.ui.common.TransitionAnimConfig

/**
 * By default the request replaces without a back stack and has no arguments, so a request that
 * names only the item replaces the current child outright.
 */
open class TourContainerNavigationRequest(
    val item: ContainerFragmentItem,
    private val tourDetails: TourDetails? = null,
    val backStackBehaviour: BackStackBehaviour = BackStackBehaviour.REPLACE_NO_BACKSTACK,
    private val selectedItemId: String? = null,
    private val animConfig: TransitionAnimConfig.SharedElementTransitionConfig? = null,
    val tourParameter: TourParameter? = null,
    private val openMapParams: OpenMapParams? = null,
    val arguments: Bundle? = null
) : Serializable {

    companion object {
        /**
         * Builds a tour overview request in which the overview details serve as the tour
         * parameter, while the other optional fields stay null.
         */
        fun create(
            item: ContainerFragmentItem.TourOverview,
            tourOverviewDetails: TourOverviewDetails,
            backStackBehaviour: BackStackBehaviour
        ): TourContainerNavigationRequest {
            return TourContainerNavigationRequest(
                item = item,
                tourParameter = tourOverviewDetails,
                backStackBehaviour = backStackBehaviour
            )
        }
    }
}

/*
 * Routes a map navigation request inside a container fragment's child fragment manager. Pending
 * transactions are flushed first, so that a map fragment added just before can be found by its
 * tag. A map that is already present gets the request's open parameters directly, and the browser
 * child is then removed. When no added map exists, the map becomes the current child, built from
 * the request's arguments.
 */
package nl.elviza.mmt.tours.details.container

import nl.elviza.core.navigation.BackStackBehaviour
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.mmt.tours.ContainerFragment
import nl.elviza.mmt.tours.container.ContainerFragmentItem
import nl.elviza.mmt.tours.map.MapFragment
import nl.elviza.mmt.tours.map.TourMapFragment

abstract class SingleTourMapContainerFragment : ContainerFragment() {

    protected fun navigateToMap(navigateToMapRequest: TourNavigationRequest) {
        // Open the map with the request's parameters if it is already present
        childFragmentManager.executePendingTransactions()
        val mapFragment = childFragmentManager.findFragmentByTag(ContainerFragmentItem.Map.fragmentTag) as? MapFragment
        val params = TourMapFragment.getOpenMapParams(navigateToMapRequest.arguments)
        // Both values are needed here: without parsable open parameters the existing map is left
        // as it is, though the browser is still removed below.
        if (params != null && mapFragment != null) {
            val backNavigationRequest = TourMapFragment.getBackNavigationRequest(navigateToMapRequest.arguments)
            mapFragment.openMap(params, replace = false, backNavigationRequest)
        }

        // Replace web fragment existing in container
        if (mapFragment == null || !mapFragment.isAdded) {
            setCurrentChild(
                childItem = ContainerFragmentItem.Map,
                backStackBehaviour = BackStackBehaviour.REPLACE_NO_BACKSTACK,
                bundle = navigateToMapRequest.arguments
            )
        } else {
            val webFragment = childFragmentManager.findFragmentByTag(ContainerFragmentItem.Browser.fragmentTag)
            if (webFragment != null && webFragment.isAdded) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.remove(webFragment)
                transaction.commit()
            }
        }
    }
}

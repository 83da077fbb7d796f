/*
 * Shows one tour target on the map. The view model is built from the params and back request
 * stored in the fragment arguments. The carousel adapter takes its labels and atrium override from
 * the view model's last opened params. A fresh start opens the map once, and every open also
 * checks location access again.
 */
package nl.elviza.mmt.tours.map

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.tours.map.carousel.TourCarouselAdapter
import nl.elviza.mmt.tours.map.viewmodel.TourMapViewModel
import nl.elviza.mmt.tours.permissions.PermissionsHelpers

/**
 * The SDK map of one target (a stop): routes from the user's room, or the previous item, to the
 * target, with the route's steps in the carousel.
 */
open class TourMapFragment : MapFragment() {

    /**
     * Arguments must hold OpenMapParams, as createArguments writes them; without them the !!
     * throws on first use.
     */
    override val viewModel: TourMapViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel { TourMapViewModel(getOpenMapParams(arguments)!!, getBackNavigationRequest(arguments)) }
    }

    /**
     * Reads viewModel, so first use of the adapter also builds the view model.
     */
    override val carouselAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TourCarouselAdapter(
            requireContext(),
            ::onCarouselStopClicked,
            ::onRouteInstructionClicked,
            ::scrollToNextCarouselItem,
            viewModel.lastOpenedMapParams.tourLabels,
            viewModel.lastOpenedMapParams.fromAtriumInstructionOverride,
            rxViewsCompositeSubscription
        )
    }

    override fun getBackNavigationRequest(): TourNavigationRequest? = viewModel.navigateBackRequest

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when state is restored, so a recreated view does not open the map again.
        if (savedInstanceState == null) openMap(viewModel.lastOpenedMapParams, false, viewModel.navigateBackRequest)
    }

    override fun openMap(params: OpenMapParams, replace: Boolean, request: TourNavigationRequest?) {
        // The last argument is the negation of replace, and location access is checked anew on
        // every open.
        viewModel.openMapOnItem(params, request, PermissionsHelpers.mayAccessLocation(requireContext()), true, !replace)
    }

    companion object {
        private const val ARG_OPEN_MAP_PARAMS = "ARG_OPEN_MAP_PARAMS"
        private const val ARG_BACK_NAVIGATION_REQUEST = "ARG_BACK_NAVIGATION_REQUEST"

        /**
         * A null back request is stored as a null entry, which getBackNavigationRequest reads back
         * as null.
         */
        fun createArguments(openMapParams: OpenMapParams, backNavigationRequest: TourNavigationRequest? = null) = bundleOf(
            ARG_OPEN_MAP_PARAMS to openMapParams,
            ARG_BACK_NAVIGATION_REQUEST to backNavigationRequest
        )

        fun getOpenMapParams(arguments: Bundle?) = arguments?.getSerializable(ARG_OPEN_MAP_PARAMS) as? OpenMapParams

        /**
         * Reads through the deprecated class-less overload, hence the suppression.
         */
        @Suppress("DEPRECATION")
        fun getBackNavigationRequest(arguments: Bundle?) = arguments?.getParcelable<TourNavigationRequest>(ARG_BACK_NAVIGATION_REQUEST)

        /**
         * Pass arguments made by createArguments, since viewModel requires their OpenMapParams.
         */
        fun createInstance(arguments: Bundle) = TourMapFragment().apply { this.arguments = arguments }
    }
}

/*
 * Builds the end-of-tour screen: a toolbar plus a vertical list that onViewCreated fills with a
 * nearby-tours title, an optional shop offer, an optional make-your-own-tour banner and a menu
 * item that leads back to the tours home. All content comes from tourOverviewDetails. Offer and
 * banner clicks go to EndOfTourViewModel, which answers through viewEvents, and onViewEvent turns
 * each event into a request to tourNavigator. binding must be set in onCreateView before
 * onViewCreated fills it, and the view model is created when onViewCreated starts observing.
 */
package nl.elviza.mmt.tours.overview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import kotlin.LazyThreadSafetyMode

import nl.elviza.core.analytics.MYORBannerOrigin
import nl.elviza.core.analytics.logMYORBannerClick
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.core.extensions.exhaustive
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.mmt.NavigationMenuActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.ForYouBannerBinding
import nl.elviza.mmt.databinding.FragmentEndOfTourOverviewBinding
import nl.elviza.mmt.databinding.OfferBinding
import nl.elviza.mmt.databinding.TourEndNearbyToursTitleItemBinding
import nl.elviza.mmt.databinding.TourOverviewMenuItemBinding
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.route.editor.RouteEditorFragment
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.details.TourOverviewDetails
import nl.elviza.mmt.tours.foryou.helpers.updateTourOfferImageAspectRatio
import nl.elviza.mmt.tours.home.ToursHomeFragment
import nl.elviza.mmt.tours.map.RijksMapFragment

class EndOfTourFragment : ToursOverviewFragment() {

    /**
     * Created on first access without synchronisation, so it must be used from the main thread
     * only. It throws IllegalStateException if the fragment is detached or there is no last tour.
     * onViewCreated reaches it through startObservingViewEvents, so these checks run when the view
     * is built.
     */
    val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel {
            check(context != null) { "NearbyToursViewModel requested on unattached Fragment." }
            check(tourOverviewDetails.lastTour != null) { "NearbyToursViewModel without a last tour" }
            EndOfTourViewModel(tourOverviewDetails.tourLabels)
        }
    }

    /**
     * Has no members. onAttach still requires the host activity to implement it.
     */
    interface Callbacks {
    }

    /**
     * Assigned in onCreateView. Any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentEndOfTourOverviewBinding

    /**
     * Holds the host activity from onAttach until onDetach, and is null outside that span.
     */
    private var nearbyToursCallbacks: Callbacks? = null

    companion object {
        /**
         * The arguments are only the details bundle, and createInstance attaches them unchanged.
         */
        fun createArguments(tourOverviewDetails: TourOverviewDetails) =
            tourOverviewDetails.toBundle()

        fun createInstance(arguments: Bundle) = EndOfTourFragment().apply {
            this.arguments = arguments
        }
    }

    private fun addExtraBottomMenus() {
        // Inflated with attachToParent true, so the item is appended after the sections added
        // before it.
        val view = TourOverviewMenuItemBinding.inflate(layoutInflater, binding.waterfallContentLl, true)
        view.tourOverviewMenuTitleTv.text = tourOverviewDetails.nearbyToursReturnTitle
        view.menuItemContainer.setOnClickListener {
            backToParentTourOverview()
        }
    }

    private fun addMakeYourOwnTourSection() {
        // If there is no in-app offer, no banner is added.
        val inAppOffer = tourOverviewDetails.inAppOffer ?: return
        val binding = ForYouBannerBinding.inflate(layoutInflater, this.binding.waterfallContentLl, true)
        binding.forYouBannerTitle.text = inAppOffer.title
        binding.forYouBannerButton.text = inAppOffer.buttonText
        binding.forYouBannerButton.setOnClickListener {
            makeYourOwnTourClicked()
        }
        // The banner's own toolbar is hidden on this screen.
        binding.forYouBannerToolbar.root.setVisible(false)
        binding.forYouBannerImageView.load(inAppOffer.image)
        // The whole banner and its button both lead to the same handler.
        binding.root.setOnClickListener {
            makeYourOwnTourClicked()
        }
    }

    private fun makeYourOwnTourClicked() {
        // The click is logged as coming from the end of tour before the view model handles it.
        rijksAnal.logMYORBannerClick(MYORBannerOrigin.endOfTour)
        viewModel.onMakeYourOwnTourClicked()
    }

    private fun addShopOfferSection() {
        val offer = tourOverviewDetails.offer ?: return
        val binding = OfferBinding.inflate(layoutInflater, this.binding.waterfallContentLl, true)
        binding.offerTitle.text = offer.title
        binding.offerSubtitle.text = offer.subtitle

        // The image loads only when a default URL exists.
        offer.image?.defaultImageUrl?.let {
            Glide.with(view?.context)
                .load(it)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.offerImage)
        }
        // The aspect ratio is set from the offer size, and toInt drops any fraction, for example
        // 1.9 becomes 1.
        offer.image?.size?.let {
            binding.offerImage.updateTourOfferImageAspectRatio(it.width.toInt(), it.height.toInt())
        }
        binding.offerButton.text = offer.buttonText
        binding.offerConstraintLayout.setOnClickListener {
            viewModel.onShopOfferClicked()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to an activity that does not implement Callbacks throws.
        nearbyToursCallbacks = activity as? Callbacks
            ?: throw IllegalStateException("Activity should implement Callbacks")
    }

    override fun onDetach() {
        super.onDetach()
        nearbyToursCallbacks = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEndOfTourOverviewBinding.inflate(inflater, container, false)
        initToolbar()
        return binding.root
    }

    private fun initToolbar() {
        val toolbar = binding.fragmentToolbar
        toolbar.root.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.background_wit))
        // Labels are read by the enum ordinal, so the label list must follow TourLabels'
        // declaration order. A shorter list throws IndexOutOfBoundsException.
        toolbar.tourToolbarTitle.setText(tourOverviewDetails.tourLabels[TourLabels.TOUR_END_OF_TOUR_TITLE.ordinal])
        toolbar.tourToolbarTitle.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_on_light))
        toolbar.tourToolbarMenuButtonIv.setVisible(true)
        toolbar.tourToolbarMenuButtonIv.setImageResource(R.drawable.ic_menu_black_24dp)
        toolbar.tourToolbarMenuButtonIv.setOnClickListener {
            openMenu()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is inserted at index 0 and the rest are appended. The final order is title,
        // shop offer, make-your-own-tour banner, then the back item.
        addNearbyTitle()

        addShopOfferSection()
        addMakeYourOwnTourSection()

        addExtraBottomMenus()
        startObservingViewEvents()
    }

    private fun startObservingViewEvents() {
        // The observer is bound to the view lifecycle and skips null events.
        viewModel.viewEvents.observe(viewLifecycleOwner) { event -> event?.let { onViewEvent(it) } }
    }

    private fun onViewEvent(event: EndOfTourViewEvent) {
        // Calling exhaustive() on the result makes this when an expression. The compiler then
        // rejects any EndOfTourViewEvent subclass left unhandled.
        when (event) {
            is EndOfTourViewEvent.NavigateToRouteEditor -> navigateToRouteEditor(event.routeIdNumber)
            is EndOfTourViewEvent.NavigateToMap -> openRouteToServiceOrSpace(event.openMapParams)
        }.exhaustive()
    }

    private fun openRouteToServiceOrSpace(params: OpenMapParams) {
        // The same container id is passed into the map arguments, so the map opens in the tour
        // container.
        val container = NavigationContainer.getForId(BottomContainerItem.TourContainer.id)
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                container,
                RijksMapFragment::class,
                RijksMapFragment.createArguments(container.id, params)
            )
        )
    }

    private fun openMenu() {
        // Returns silently if the fragment has no activity or view.
        val activity = activity ?: return
        val view = view ?: return
        val anchorView = view.findViewById<View>(R.id.tour_toolbar_menu_button_iv)
        NavigationMenuActivity.start(activity, anchorView!!, ApplicationFeature.Tours)
    }

    private fun addNearbyTitle() {
        // Inflated without a parent and inserted at index 0, so it stays on top even if other
        // items were added first.
        val view = layoutInflater.inflate(R.layout.tour_end_nearby_tours_title_item, null)
        binding.waterfallContentLl.addView(view, 0)
        val titleItem = TourEndNearbyToursTitleItemBinding.bind(view)
        titleItem.tourEndNearbyToursTitleTv.text =
            tourOverviewDetails.tourLabels[TourLabels.TOUR_OVERVIEW_NEARBY_TITLE.ordinal]
    }

    /**
     * Targets the TOUR container directly, unlike the other navigation methods, which look up the
     * container by id.
     */
    private fun backToParentTourOverview() {
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                NavigationContainer.TOUR,
                ToursHomeFragment::class,
                ToursHomeFragment.createArguments()
            )
        )
    }

    private fun navigateToRouteEditor(routeIdNumber: Int) {
        // One id serves both to find the container and as the route editor's argument.
        val containerId = BottomContainerItem.TourContainer.id
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                NavigationContainer.getForId(containerId),
                RouteEditorFragment::class,
                RouteEditorFragment.createArguments(routeIdNumber, containerId)
            )
        )
    }
}

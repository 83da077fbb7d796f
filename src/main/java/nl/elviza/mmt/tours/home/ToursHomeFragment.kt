/*
 * Shows the tours home screen: a highlighted tour header with a start button, plus up to two
 * preview sections for the Theme and Area overviews, each listing up to three tours. State from
 * ToursHomeViewModel passes through the progress and error presenter into showToursHomeData, which
 * fills the header and previews. The content then stays hidden until the header image loads or two
 * seconds pass, and fades in after that. Tapping the start button or a preview tour builds
 * TourStartDetails and asks tourNavigator for TourStartFragment in the TOUR container, while the
 * "more" button hands off to the hosting activity through Callbacks.
 */
package nl.elviza.mmt.tours.home

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.util.concurrent.TimeUnit
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.TourOverview
import nl.elviza.core.domain.TourType
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.waterfall.WaterfallCellData
import nl.elviza.core.waterfall.toWaterfallCellData
import nl.elviza.mmt.NavigationMenuActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentToursHomeBinding
import nl.elviza.mmt.extensions.addTo
import nl.elviza.mmt.extensions.getUsableScreenHeight
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.injector
import nl.elviza.mmt.switchingViewState
import nl.elviza.mmt.withProgressAndErrorPresenter
import nl.elviza.mmt.tours.details.TourOverviewDetails
import nl.elviza.mmt.tours.details.start.TourStartData
import nl.elviza.mmt.tours.details.start.TourStartDetails
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.home.viewdata.TourStartDataItem
import nl.elviza.mmt.view.FragmentLoadAnimationHelper
import nl.elviza.mmt.waterfall.WaterfallAdapter
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class ToursHomeFragment :
    RijksFragment(),
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector {

    /**
     * The hosting activity must implement this, because onAttach casts the activity to it and
     * throws ClassCastException otherwise.
     */
    interface Callbacks {
        fun onToursPreviewMoreClicked(tourOverviewDetails: TourOverviewDetails)
    }

    private lateinit var binding: FragmentToursHomeBinding
    /**
     * Null between onDetach and the next onAttach, which is why the more-button listener uses a
     * safe call.
     */
    private var callbacks: Callbacks? = null

    override val layout = R.layout.fragment_tours_home

    /**
     * NONE skips synchronization, so this must be first read on the main thread, as the lifecycle
     * callbacks here are.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel { ToursHomeViewModel() }
    }
    private val loadAnimationHelper = FragmentLoadAnimationHelper()
    /**
     * Holds the header image-load subscriptions so onDestroyView can cancel them before a late
     * emission touches a destroyed binding.
     */
    private val imageLoadingSubscription = CompositeSubscription()
    /**
     * Debounce flag for preview tour taps; safeOnItemClicked clears it and restores it two seconds
     * later.
     */
    private var allowToClickItems = true

    companion object {
        /**
         * Order decides placement: index 0 (Theme) uses the first preview container and index 1
         * (Area) the second. The size also caps how many previews are shown.
         */
        private val PREVIEWS_TO_SHOW = listOf(TourType.Theme.key, TourType.Area.key)

        /**
         * Returns an empty Bundle; nothing here reads any argument from it.
         */
        fun createArguments(): Bundle {
            return Bundle()
        }

        fun createInstance(arguments: Bundle): ToursHomeFragment {
            val fragment = ToursHomeFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = activity as Callbacks
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned first, because every helper below reads binding.
        binding = FragmentToursHomeBinding.bind(view)
        loadAnimationHelper.setupLoadingAnimation(
            this,
            binding.toursHomeLoadingAnimation,
            binding.toursHomeLoadingFl
        )
        observeToursData()
        initViewForRegularDevice()
        focusOnContentRoot()
    }

    override fun onDestroyView() {
        // Cancelled before super so no pending image callback or timeout runs against a view that
        // is being torn down.
        imageLoadingSubscription.clear()
        super.onDestroyView()
    }

    private fun focusOnContentRoot() {
        // Together with FOCUS_BEFORE_DESCENDANTS this lets the content container take focus ahead
        // of its children.
        binding.tourHomeContent.isFocusableInTouchMode = true
        binding.tourHomeContent.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
    }

    private fun onMenuIconClicked() = activity?.let {
        NavigationMenuActivity.start(it, binding.fragmentToolbar, ApplicationFeature.Tours)
    }

    private fun observeToursData() {
        // Skips observing when the fragment isn't attached to a context.
        if (context == null) return
        // Kept transparent until finishLoadingAndShowScreen fades it in.
        binding.tourHomeContent.alpha = 0f
        viewModel.switchingViewState()
            .withProgressAndErrorPresenter(
                lifecycleOwner = this@ToursHomeFragment,
                retryOnSwipeDismiss = true,
                onErrorCallback = { errorMessage ->
                    viewModel.rijksAnal.logError(errorMessage)
                }
            )
            .showProgressAndContentView(
                progressView = binding.toursHomeLoadingAnimation,
                contentView = binding.tourHomeContent
            )
            .observe { data ->
                binding.toursHomeLoadingAnimation.setVisible(true)
                // Throws ClassCastException if the view model ever emits another state type.
                showToursHomeData(data as ToursHomeViewState)
            }
    }

    private fun showToursHomeData(data: ToursHomeViewState) {
        val toolbarLabels = data.tourLabels

        // Labels are keyed by TourLabels ordinal; a missing title becomes an empty string.
        val title = toolbarLabels[TourLabels.BOTTOM_NAV_TOUR.ordinal] ?: ""
        binding.toursToolbarTitle.text = title

        binding.tourHomeStart.binding.tourStartButton.apply {
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.background_wilmotteblauw)
        }
        // Re-registered on each emission so the listener uses the latest state.
        binding.tourHomeStart.binding.tourStartButton.setOnClickListener {
            onTourStartButtonClicked(data, toolbarLabels, title)
        }

        // A full-screen highlighted tour hides both previews, and initHighlightedTourView then
        // sizes the header to MATCH_PARENT.
        if (data.displayHighlightedTourFullScreen) {
            hideAllOverviewPreviews()
        } else {
            showOverviewPreviews(data.tourOverviewPreviews, toolbarLabels)
        }

        initHighlightedTourView(data.displayHighlightedTourFullScreen)
        // first() takes a single load event, and timeout fails after two seconds without one. Both
        // the success and the error path call finishLoadingAndShowScreen, so the screen is
        // revealed even when the image never loads.
        val subscription = binding.tourHomeStart.imageLoaded
            .first()
            .timeout(2L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    finishLoadingAndShowScreen()
                },
                { throwable ->
                    Tolbaaken.logger?.let { logger ->
                        Tolbaaken.log(logger, null, Unit, throwable, TolbaakenLogLevel.Debug)
                    }
                    finishLoadingAndShowScreen()
                }
            )
        // Registered so onDestroyView can cancel it.
        subscription.addTo(imageLoadingSubscription)
        binding.tourHomeStart.tourStartItem = TourStartDataItem.fromHighlightTour(data.highlightedTour)
        // the start header brings its own toolbar, which isn't needed here
        binding.tourHomeStart.binding.tourStartToolbar.root.setVisible(false)
        // A missing TOUR_OPEN label leaves the button without text.
        binding.tourHomeStart.binding.tourStartButton.text = toolbarLabels[TourLabels.TOUR_OPEN.ordinal]
    }

    private fun initViewForRegularDevice() {
        binding.toursToolbarMenuButtonIv.setVisible(true)
        binding.toursToolbarMenuButtonIv.setOnClickListener { onMenuIconClicked() }
    }

    private fun initHighlightedTourView(displayHighlightedTourFullScreen: Boolean) {
        activity?.let {
            // Fraction passed to getUsableScreenHeight to size the header when previews sit below
            // it.
            val localHighlightedTourHeightWeightSum = 0.6f
            binding.tourHomeStart.layoutParams.height =
                if (displayHighlightedTourFullScreen) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    it.getUsableScreenHeight(localHighlightedTourHeightWeightSum)
                }
            // Changing layoutParams in place doesn't re-lay out the view, so a layout pass is
            // requested explicitly.
            binding.tourHomeStart.requestLayout()
        }
    }

    private fun finishLoadingAndShowScreen() {
        loadAnimationHelper.stopLoadingAnimation(
            this,
            binding.toursHomeLoadingAnimation,
            binding.toursHomeLoadingFl
        ) {
            // Alpha is reset before showing, and the fade is posted so the 500 ms animation starts
            // after the view is visible.
            binding.tourHomeContent.alpha = 0f
            binding.tourHomeContent.setVisible(true)
            binding.tourHomeContent.post { binding.tourHomeContent.animate().setDuration(500).alpha(1f) }
        }
    }

    private fun onTourStartButtonClicked(data: ToursHomeViewState, toolbarLabels: HashMap<Int, String>, title: String) {
        // Blocks repeated taps while navigation is in progress.
        binding.tourHomeStart.tempDisableStartButton()
        val tour = data.highlightedTour.tour
        navigateToTourStart(
            details = TourStartDetails(
                tourStartData = TourStartData.PersistedTourId(tourId = tour.id, tourType = tour.type),
                parentOverview = ParentOverview.Home(toolbarLabel = title)
            )
        )
    }

    private fun navigateToTourStart(details: TourStartDetails) {
        tourNavigator.requestNavigation(
            TourNavigationRequest(
                inContainer = NavigationContainer.TOUR,
                toFragment = TourStartFragment::class,
                arguments = TourStartFragment.createArguments(details, NavigationContainer.TOUR)
            )
        )
    }

    private fun showOverviewPreviews(overviews: List<TourOverview>, toolbarLabels: HashMap<Int, String>) {
        // Keeps only Theme and Area overviews and at most two of them. Each one's slot comes from
        // its position in PREVIEWS_TO_SHOW, not from list order, so a list of [Area, Theme] still
        // puts Theme first. Two overviews of the same type write the same container, and the later
        // one wins. A type absent from the list leaves its container as it was.
        overviews.asSequence()
            .filter { PREVIEWS_TO_SHOW.contains(it.type) }
            .take(PREVIEWS_TO_SHOW.size)
            .forEach { overview ->
                if (overview.tours.isEmpty()) {
                    // An overview without tours hides its section.
                    hideOverviewPreview(index = PREVIEWS_TO_SHOW.indexOf(overview.type))
                } else {
                    showOverviewPreview(overview, toolbarLabels, PREVIEWS_TO_SHOW.indexOf(overview.type))
                }
            }
    }

    /**
     * Hides both preview containers, one per entry in PREVIEWS_TO_SHOW.
     */
    private fun hideAllOverviewPreviews() = PREVIEWS_TO_SHOW.forEachIndexed { index, _ -> hideOverviewPreview(index) }

    private fun hideOverviewPreview(index: Int) {
        getOverviewViewGroup(index).root.visibility = View.GONE
    }

    private fun showOverviewPreview(overview: TourOverview, toolbarLabels: HashMap<Int, String>, index: Int) {
        getOverviewViewGroup(index).apply {
            root.visibility = View.VISIBLE
            // Tours opened from a preview get a Home parent with an empty label, unlike the start
            // button, which passes the toolbar title.
            val parentOverview = ParentOverview.Home("")
            previewTitle.text = toolbarLabels[getOverviewSectionTitleKey(overview.type).ordinal]

            val adapter = WaterfallAdapter(::toWaterfallCellData)
            // Only the first three tours are listed. For example, five tours show three plus the
            // more button, while exactly three show no button.
            adapter.accumulate(overview.tours.take(3).toList())
            // A new adapter is built on each emission and replaces the previous one.
            waterfallRecyclerView.adapter = adapter

            moreButton.text = toolbarLabels[TourLabels.HOME_OVERVIEW_PREVIEW_MORE.ordinal]
            moreButton.setVisible(overview.tours.size > 3)
            moreButton.setOnClickListener {
                callbacks?.onToursPreviewMoreClicked(
                    TourOverviewDetails(
                        tourOverviews = ParentOverview.TourOverview(
                            overview.type,
                            overview.title,
                            overview.subtitle
                        ),
                        tourOverviewsParentOverview = parentOverview,
                        tourLabels = toolbarLabels,
                        overviewType = overview.type
                    )
                )
            }

            // Item taps go through safeOnItemClicked so rapid taps can't queue several
            // navigations.
            adapter.setClickListener { tour, imageView ->
                safeOnItemClicked(tour, imageView, parentOverview)
            }
        }
    }

    private fun safeOnItemClicked(tour: Tour, imageView: ImageView, parentOverview: ParentOverview) {
        // The first tap in a two-second window navigates, and later taps in that window are
        // ignored. The reset is posted on the tapped image view.
        if (!allowToClickItems) return
        allowToClickItems = false
        imageView.postDelayed({ allowToClickItems = true }, 2000)
        navigateToTourStart(
            details = TourStartDetails(
                tourStartData = TourStartData.PersistedTourId(tour.id, tour.type),
                parentOverview = parentOverview
            )
        )
    }

    /**
     * Public so it can be passed as a method reference to WaterfallAdapter.
     */
    fun toWaterfallCellData(tour: Tour): WaterfallCellData = tour.toWaterfallCellData()

    /**
     * Any index other than 0 maps to the second container.
     */
    private fun getOverviewViewGroup(index: Int) = if (index == 0) {
        binding.firstOverviewPreviewContainer
    } else {
        binding.secondOverviewPreviewContainer
    }

    /**
     * Every type other than Theme gets the Area title.
     */
    private fun getOverviewSectionTitleKey(type: String): TourLabels {
        return if (type == TourType.Theme.key) {
            TourLabels.HOME_OVERVIEW_PREVIEW_THEME_TITLE
        } else {
            TourLabels.HOME_OVERVIEW_PREVIEW_AREA_TITLE
        }
    }
}

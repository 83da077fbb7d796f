/*
 * Shows a waterfall list of tours for one overview section, set up entirely by a
 * TourOverviewDetails bundle. createInstance stores that bundle as the fragment arguments, so the
 * bundle must be present before the view is created. Both the toolbar title and the tour request
 * read those details. Tapping a tour asks the tour navigator to open its start screen in the tour
 * container, passing the parent overview along.
 */
package nl.elviza.mmt.tours.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.common.actionresult.map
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
import nl.elviza.core.domain.TourType
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.core.waterfall.WaterfallCellData
import nl.elviza.core.waterfall.toWaterfallCellData as toWaterfallCellDataFromItem
import nl.elviza.mmt.R
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.details.TourOverviewDetails
import nl.elviza.mmt.tours.details.start.TourStartData
import nl.elviza.mmt.tours.details.start.TourStartDetails
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.waterfall.WaterfallFragment

open class ToursOverviewFragment : WaterfallFragment<Tour>(),
  AppModule by injector,
  ServicesModule by injector,
  MediaCacheURLModule by injector,
  TourSearchModule by injector,
  UserRouteModule by injector,
  ForYouModule by injector,
  RouteEditorModule by injector,
  TourProgressModule by injector,
  MapsModule by injector {

  override val layout: Int = R.layout.fragment_tours_overview

  /**
   * The lazy delegate decodes the bundle once per fragment instance. Any access throws when the
   * fragment was created without arguments, which includes onCreateView through initToolbar.
   */
  val tourOverviewDetails by lazy {
    arguments?.let { TourOverviewDetails.fromBundle(it) }
      ?: throw IllegalStateException("tourOverviewDetails requested but no arguments bundle found.")
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    return super.onCreateView(inflater, container, savedInstanceState).apply { initToolbar(this) }
  }

  private fun initToolbar(view: View) {
    // Tour labels are keyed by the ordinal of the TourLabels entry
    view.findViewById<TextView>(R.id.tour_overview_toolbar_title)?.text =
      tourOverviewDetails.tourLabels[getOverviewSectionTitleKey(tourOverviewDetails.overviewType).ordinal]
    // The ?. calls skip a view that the layout does not contain instead of failing.
    view.findViewById<ImageView>(R.id.tour_overview_menu_button_iv)?.apply {
      setImageResource(R.drawable.ic_chevron_left_white)
      // Back handling goes to the hosting activity and does nothing once the fragment is detached.
      setOnClickListener { activity?.onBackPressed() }
    }
  }

  /**
   * Only the theme key selects the theme title. Any other value falls back to the area title, for
   * example an area type or a null type.
   */
  private fun getOverviewSectionTitleKey(type: String?): TourLabels =
    if (type == TourType.Theme.key) {
      TourLabels.HOME_OVERVIEW_PREVIEW_THEME_TITLE
    } else {
      TourLabels.HOME_OVERVIEW_PREVIEW_AREA_TITLE
    }

  /**
   * The getter captures the overview data when it runs, but the lambda it returns reads the
   * preferred locale each time it is invoked. When there is no overview, the service receives a
   * null type.
   */
  override val dataSource: suspend () -> ActionResult<List<Tour>> get() {
    val tourOverviewViewData = tourOverviewDetails.tourOverviews
    return {
      rijksService.tours(rijksService.preferredLocale.getTourApiLanguage(), tourOverviewViewData?.type)
        .map { it.tours }
    }
  }

  override fun toWaterfallCellData(item: Tour): WaterfallCellData = item.toWaterfallCellDataFromItem()

  /**
   * The start screen receives only the tour id and type as persisted data, not this Tour object.
   */
  override fun onItemClicked(
    item: Tour,
    imageView: ImageView?,
  ) = navigateToTourStart(
    TourStartDetails(
      tourStartData = TourStartData.PersistedTourId(
        tourId = item.id,
        tourType = item.type,
      ),
      parentOverview = tourOverviewDetails.tourOverviewsParentOverview
    )
  )

  private fun navigateToTourStart(details: TourStartDetails) {
    // The same container is used for the request and for the start fragment's arguments, so the
    // two always agree.
    val container = NavigationContainer.TOUR
    tourNavigator.requestNavigation(
      TourNavigationRequest(
        inContainer = container,
        toFragment = TourStartFragment::class,
        arguments = TourStartFragment.createArguments(details, container),
      )
    )
  }

  companion object {

    /**
     * The returned fragment's details come only from this bundle.
     */
    fun createInstance(tourOverviewDetails: TourOverviewDetails): ToursOverviewFragment {
      return ToursOverviewFragment().apply {
        arguments = tourOverviewDetails.toBundle()
      }
    }
  }
}

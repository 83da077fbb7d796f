/*
 * Turns the end-of-tour buttons into navigation events on viewEvents. One button sends the route
 * editor a new route id. The other logs the shopping banner click and then sends map parameters
 * that open the shop feature from the tour container.
 */
package nl.elviza.mmt.tours.overview

import java.util.HashMap

import nl.elviza.audiovideoplayer.PlaybackServiceAnalyticsListener
import nl.elviza.core.analytics.ShoppingBannerOrigin
import nl.elviza.core.analytics.logShoppingBannerClick
import nl.elviza.core.domain.service.MapFeatureService
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.tours.BottomContainerItem
import nl.elviza.mmt.tours.map.OpenMapParamsForServiceFactory
import nl.elviza.mmt.ui.common.SingleLiveEvent

class EndOfTourViewModel(private val tourLabels: HashMap<Int, String>) : RxViewModel() {

  val viewEvents = SingleLiveEvent<EndOfTourViewEvent>()

  fun onMakeYourOwnTourClicked() {
    val id = PlaybackServiceAnalyticsListener.userRouteUseCases.newRouteIdNumber
    viewEvents.value = EndOfTourViewEvent.NavigateToRouteEditor(id)
  }

  fun onShopOfferClicked() {
    // The click is logged before the map event is set, so it is recorded even if nothing observes
    // the event.
    PlaybackServiceAnalyticsListener.rijksAnal.logShoppingBannerClick(ShoppingBannerOrigin.endOfTour)
    openRouteToShop()
  }

  private fun openRouteToShop() {
    // The factory gets the label map given to this view model, along with the shop feature and the
    // tour container id.
    val params: OpenMapParams = OpenMapParamsForServiceFactory(tourLabels)
      .generateOpenMapParams(MapFeatureService.SHOP, BottomContainerItem.TourContainer.id)
    viewEvents.value = EndOfTourViewEvent.NavigateToMap(params)
  }
}

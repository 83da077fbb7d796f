/*
 * Turns a list of route items into Epoxy models in list order: a route card for each ViewState and
 * a show-more button for each ShowMoreViewState. Both kinds of model receive the same click
 * listener.
 */
package nl.elviza.mmt.tours.foryou.home

import com.airbnb.epoxy.Typed2EpoxyController

import nl.elviza.mmt.tours.foryou.home.vm.RouteItem
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener

class ForYouCuratedRoutesController :
  Typed2EpoxyController<List<RouteItem>, RouteItemClickListener>() {

  override fun buildModels(items: List<RouteItem>, clickListener: RouteItemClickListener) {
    items.forEach { routeItem ->
      when (routeItem) {
        is RouteItem.ViewState -> {
          add(
            RouteUIModelWithHolder_()
              .id(routeItem.routeId)
              .itemClickListener(clickListener)
              .item(routeItem)
          )
        }
        is RouteItem.ShowMoreViewState -> {
          // A fixed id keeps the button's identity across rebuilds, but two show-more items in one
          // list would share it.
          add(
            ForYouShowMoreRoutesUIModel_()
              .id("forYouShowMore")
              .clickListener(clickListener)
              .title(routeItem.title)
          )
        }
      }
    }
  }
}

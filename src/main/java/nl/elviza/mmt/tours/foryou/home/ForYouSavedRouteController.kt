/*
 * Builds one saved-route Epoxy model per view state, in list order. Models are keyed by routeId,
 * so a route keeps its id when its state changes from Loading to Success.
 */
package nl.elviza.mmt.tours.foryou.home

import com.airbnb.epoxy.Typed2EpoxyController

import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener
import nl.elviza.mmt.tours.foryou.home.vm.SavedRouteItemViewState

class ForYouSavedRouteController : Typed2EpoxyController<List<SavedRouteItemViewState>, RouteItemClickListener>() {

  override fun buildModels(items: List<SavedRouteItemViewState>, clickListener: RouteItemClickListener) {
    items.forEach { item ->
      SavedRouteUIModelWithHolder_()
        .id(item.routeId)
        .itemClickListener(clickListener)
        .item(item)
        .addTo(this)
    }
  }
}

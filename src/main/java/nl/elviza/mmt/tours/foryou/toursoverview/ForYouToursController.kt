/*
 * Builds one Epoxy row model per route view state, in list order, and gives every row the same
 * click listener. Each row is keyed by its route id, so Epoxy can match rows across rebuilds.
 */
package nl.elviza.mmt.tours.foryou.toursoverview

import com.airbnb.epoxy.Typed2EpoxyController
import nl.elviza.mmt.tours.foryou.home.RouteUIModelWithHolder_
import nl.elviza.mmt.tours.foryou.home.vm.RouteItem
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener

class ForYouToursController : Typed2EpoxyController<List<RouteItem.ViewState>, RouteItemClickListener>() {
    override fun buildModels(items: List<RouteItem.ViewState>, clickListener: RouteItemClickListener) {
        items.forEach { state ->
            add(
                RouteUIModelWithHolder_().apply {
                    id(state.routeId)
                    itemClickListener(clickListener)
                    item(state)
                }
            )
        }
    }
}

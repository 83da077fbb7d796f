/*
 * Turns a list of search result states into Epoxy models, picking the stop row model or the room
 * row model by item type and giving every row the same click listener.
 */
package nl.elviza.mmt.tours.goTo.result

import com.airbnb.epoxy.Typed2EpoxyController
import nl.elviza.core.extensions.exhaustive
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultItemViewState
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultRoomViewState
import nl.elviza.mmt.tours.goTo.result.vm.SearchResultStopItemViewState

class SearchResultController :
    Typed2EpoxyController<List<SearchResultItemViewState>, SearchResultItemClickListener>() {

    /**
     * Stop rows are keyed by stopId and room rows by the state's hashCode, so two room states with
     * equal content would get the same model id.
     */
    override fun buildModels(
        items: List<SearchResultItemViewState>,
        clickListener: SearchResultItemClickListener
    ) = items.forEach { item ->
        when (item) {
            is SearchResultStopItemViewState -> SearchResultUIModelWithHolder_()
                .id(item.stopId)
                .itemClickListener(clickListener)
                .item(item)
                .addTo(this)
            is SearchResultRoomViewState -> SearchResultRoomUIModelWithHolder_()
                .id(item.hashCode())
                .item(item)
                .itemClickListener(clickListener)
                .addTo(this)
        }.exhaustive()
    }
}

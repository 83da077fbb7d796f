/*
 * Turns the drawer's list items into Epoxy rows, one model per item in the same order. Every
 * artwork row's delete click is wired to the given handler.
 */
package nl.elviza.mmt.route.editor.drawer.ui

import com.airbnb.epoxy.TypedEpoxyController
import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.core.extensions.exhaustive
import nl.elviza.mmt.route.editor.drawer.vm.RouteEditorDrawerListItem

class SelectedArtworksListController(private val clickHandler: (RouteEditorArtwork) -> Unit) : TypedEpoxyController<List<RouteEditorDrawerListItem>>() {

    override fun buildModels(items: List<RouteEditorDrawerListItem>) {
        items.forEachIndexed { index, listItem ->
            when (listItem) {
                is RouteEditorDrawerListItem.Artwork -> {
                    val artwork = listItem.artwork
                    // Rows are keyed by object number, so Epoxy can follow an artwork while others
                    // are removed around it.
                    RouteEditorDrawerArtworkStopUIModel_()
                        .id(artwork.objectNumber)
                        .item(artwork)
                        .isDeleteButtonVisible(listItem.isDeleteButtonVisible)
                        .itemClickListener(clickHandler)
                        .addTo(this)
                }
                RouteEditorDrawerListItem.PlaceHolder -> {
                    // A placeholder has no identity of its own, so its position serves as its id.
                    RouteEditorDrawerPlaceholderUIModel_()
                        .id(index)
                        .addTo(this)
                }
            }.exhaustive()
        }
    }
}

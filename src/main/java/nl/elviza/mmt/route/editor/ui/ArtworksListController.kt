/*
 * Turns a flat list of route editor items into Epoxy models in list order: artworks become
 * selectable preview tiles wired to the click and long-click handlers, and sections become title
 * rows.
 */
package nl.elviza.mmt.route.editor.ui

import com.airbnb.epoxy.TypedEpoxyController

import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.core.extensions.exhaustive
import nl.elviza.mmt.route.editor.vm.RouteEditorItem

class ArtworksListController(
    private val clickHandler: (RouteEditorArtwork, Boolean) -> Unit,
    private val longClickHandler: (RouteEditorArtwork) -> Unit
) : TypedEpoxyController<List<RouteEditorItem>>() {

    override fun buildModels(data: List<RouteEditorItem>) {
        data.forEach {
            // Calling exhaustive() on the result makes this `when` an expression, so Kotlin
            // requires every RouteEditorItem subtype to be handled here.
            when (it) {
                is RouteEditorItem.Artwork -> buildArtwork(it.artwork, it.isSelected)
                is RouteEditorItem.Section -> {
                    buildSectionTitle(it.title)
                }
            }.exhaustive()
        }
    }

    private fun buildArtwork(
        item: RouteEditorArtwork,
        isSelected: Boolean
    ) {
        // Artworks without an image are skipped, so they never show up or become selectable;
        // objectNumber is the id Epoxy uses to match tiles between builds.
        item.image?.let {
            add(RouteEditorArtworkUIModel_()
                .id(item.objectNumber)
                .item(item)
                .imagePreview(it)
                .isItemSelected(isSelected)
                .itemClickListener(clickHandler)
                .itemLongClickListener(longClickHandler))
        }
    }

    private fun buildSectionTitle(s: String) {
        // The title text doubles as the model id, so two sections with the same title share an id.
        add(RouteEditorSectionTitleUIModel_()
            .id(s)
            .title(s))

    }
}

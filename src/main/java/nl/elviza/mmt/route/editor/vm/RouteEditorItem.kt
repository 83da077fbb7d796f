package nl.elviza.mmt.route.editor.vm

import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.core.domain.RouteEditorSection

sealed class RouteEditorItem {

    data class Section(

        val title: String

    ) : RouteEditorItem()

    data class Artwork(

        val artwork: RouteEditorArtwork,

        val isSelected: Boolean

    ) : RouteEditorItem()

    companion object {

        /**
         * This function builds on [RouteEditorSection] domain model to flatten and transform them into
         * a list of section headers, each followed by its artworks.
         *
         * @param sections The list of sections with its artworks, as provided by the domain layer
         */
        fun listFromRouteEditorSections(
            sections: List<RouteEditorSection>
        ): List<RouteEditorItem> = buildList {

            // Keeps section order, and a section with no artworks still adds its header: sections
            // with 3 and 0 artworks give 5 items.
            sections.forEach { section ->

                add(Section(section.title))

                // Every artwork starts unselected here.
                addAll(section.artworks.map { artwork -> Artwork(artwork, false) })
            }
        }
    }
}

/*
 * Entries of the drawer list: an empty placeholder slot, or an artwork with its delete-button
 * visibility.
 */
package nl.elviza.mmt.route.editor.drawer.vm

import nl.elviza.core.domain.RouteEditorArtwork

sealed class RouteEditorDrawerListItem {
    object PlaceHolder : RouteEditorDrawerListItem()
    data class Artwork(val artwork: RouteEditorArtwork, val isDeleteButtonVisible: Boolean) : RouteEditorDrawerListItem()
}

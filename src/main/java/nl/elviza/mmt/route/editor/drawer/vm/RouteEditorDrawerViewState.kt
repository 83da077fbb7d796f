/*
 * Snapshot of what the drawer shows, rebuilt whole whenever the selection or edit mode changes.
 */
package nl.elviza.mmt.route.editor.drawer.vm

data class RouteEditorDrawerViewState(
    val artworkItems: List<RouteEditorDrawerListItem>,
    val selectedArtworksAmount: Int,
    val isShowRouteButtonVisible: Boolean,
    val isEditSelectionButtonVisible: Boolean,
    val isNoArtworksSelectedTextVisible: Boolean
)

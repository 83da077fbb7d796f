/*
 * One-off navigation and error events for the route editor screen, each carrying what its target
 * needs: whether to confirm leaving, an artwork with its button state, the selected artworks, a
 * tour to start, or a route calculation failure.
 */
package nl.elviza.mmt.route.editor.vm

import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.core.domain.Tour

sealed class RouteEditorViewEvent {

    data class NavigateBack(

        val showConfirmationDialog: Boolean

    ) : RouteEditorViewEvent()

    data class NavigateToArtworkDetailScreen(

        val artwork: RouteEditorArtwork,

        val buttonState: ArtworkDetailScreenButtonState

    ) : RouteEditorViewEvent()

    /**
     * Held as a set, so each artwork appears at most once.
     */
    data class NavigateToListOfSelectedArtworks(

        val selectedArtworks: Set<RouteEditorArtwork>

    ) : RouteEditorViewEvent()

    data class NavigateToRouteStart(

        val tour: Tour

    ) : RouteEditorViewEvent()

    data class RouteCalculationError(

        val throwable: Throwable

    ) : RouteEditorViewEvent()
}

/*
 * Callbacks for deleting one route editor artwork and for showing the route.
 */
package nl.elviza.mmt.route.editor;

import nl.elviza.core.domain.RouteEditorArtwork;

public interface RouteDrawerEventsHandlerInterface {
    void onDeleteItemClicked(RouteEditorArtwork item);

    void onShowMyRouteClicked();
}

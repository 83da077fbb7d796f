/*
 * Callback for one add-or-remove button click on a route editor artwork.
 */
package nl.elviza.mmt.route.editor;

import nl.elviza.core.domain.RouteEditorArtwork;

public interface AddRemoveHandlerInterface {
    void onAddOrRemoveButtonClicked(RouteEditorArtwork item);
}

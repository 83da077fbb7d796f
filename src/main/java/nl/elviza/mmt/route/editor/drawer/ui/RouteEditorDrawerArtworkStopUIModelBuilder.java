/*
 * Chainable builder for a drawer artwork-stop item. Each method sets one property and returns the
 * builder, so calls chain: id, delete-button visibility, artwork, and a one-argument click
 * listener.
 */
package nl.elviza.mmt.route.editor.drawer.ui;

import kotlin.jvm.functions.Function1;

import nl.elviza.core.domain.RouteEditorArtwork;

public interface RouteEditorDrawerArtworkStopUIModelBuilder {
    RouteEditorDrawerArtworkStopUIModelBuilder id_2(CharSequence charSequence);

    RouteEditorDrawerArtworkStopUIModelBuilder isDeleteButtonVisible(boolean visible);

    RouteEditorDrawerArtworkStopUIModelBuilder item(RouteEditorArtwork routeEditorArtwork);

    RouteEditorDrawerArtworkStopUIModelBuilder itemClickListener(Function1 function1);
}

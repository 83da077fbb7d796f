/*
 * Chainable builder for an artwork list item. It sets the id, preview image, selected flag,
 * artwork, a two-argument click listener and a one-argument long-click listener, and each call
 * returns the builder.
 */
package nl.elviza.mmt.route.editor.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import nl.elviza.core.domain.Preview;
import nl.elviza.core.domain.RouteEditorArtwork;

public interface RouteEditorArtworkUIModelBuilder {
    RouteEditorArtworkUIModelBuilder id_2(CharSequence charSequence);

    RouteEditorArtworkUIModelBuilder imagePreview(Preview preview);

    RouteEditorArtworkUIModelBuilder isItemSelected(boolean selected);

    RouteEditorArtworkUIModelBuilder item(RouteEditorArtwork routeEditorArtwork);

    RouteEditorArtworkUIModelBuilder itemClickListener(Function2 function2);

    RouteEditorArtworkUIModelBuilder itemLongClickListener(Function1 function1);
}

/*
 * Chainable builder for a filter list item. It sets the id, selected flag, RouteEditorFilter and a
 * one-argument click listener, and each call returns the builder.
 */
package nl.elviza.mmt.route.editor.ui;

import kotlin.jvm.functions.Function1;

import nl.elviza.core.domain.RouteEditorFilter;

public interface RouteEditorFilterUIModelBuilder {
    RouteEditorFilterUIModelBuilder id_2(CharSequence charSequence);

    RouteEditorFilterUIModelBuilder isItemSelected(boolean selected);

    RouteEditorFilterUIModelBuilder item(RouteEditorFilter routeEditorFilter);

    RouteEditorFilterUIModelBuilder itemClickListener(Function1 function1);
}

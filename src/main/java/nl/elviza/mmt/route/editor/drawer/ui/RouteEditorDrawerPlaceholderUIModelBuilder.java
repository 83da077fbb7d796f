/*
 * Builder for the drawer placeholder; its only setter takes a varargs numeric id.
 */
package nl.elviza.mmt.route.editor.drawer.ui;

public interface RouteEditorDrawerPlaceholderUIModelBuilder {
    RouteEditorDrawerPlaceholderUIModelBuilder id_2(Number... numbers);
}

/*
 * Abstract Epoxy model base for the drawer placeholder row; it declares no members.
 */
package nl.elviza.mmt.route.editor.drawer.ui;

import com.airbnb.epoxy.EpoxyModel;

public abstract class RouteEditorDrawerPlaceholderUIModel extends EpoxyModel {
}

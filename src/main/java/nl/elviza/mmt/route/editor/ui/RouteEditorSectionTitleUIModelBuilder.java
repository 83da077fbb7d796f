/*
 * Chainable builder for a section title item that sets its id and title text.
 */
package nl.elviza.mmt.route.editor.ui;

public interface RouteEditorSectionTitleUIModelBuilder {
    RouteEditorSectionTitleUIModelBuilder id_2(CharSequence charSequence);

    RouteEditorSectionTitleUIModelBuilder title(String title);
}

/*
 * Screen-level state of the route editor: loading, optionally with a route calculation message;
 * success with filters, item list, selection and a scroll-to-top flag; or an error.
 */
package nl.elviza.mmt.route.editor.vm

sealed class RouteEditorViewState {

    data class Loading(

        val showCalculatingRouteMessage: Boolean = false

    ) : RouteEditorViewState()

    data class Success(

        val filters: RouteEditorFilters,

        val itemsListViewState: ItemsListViewState,

        val selectionViewState: SelectionViewState,

        val scrollToTop: Boolean

    ) : RouteEditorViewState()

    data class Error(

        val throwable: Throwable

    ) : RouteEditorViewState()
}

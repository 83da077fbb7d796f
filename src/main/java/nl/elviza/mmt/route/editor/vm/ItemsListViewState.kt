/*
 * Models an item list as loading, loaded with its route editor items, or failed with a throwable.
 */
package nl.elviza.mmt.route.editor.vm

sealed class ItemsListViewState {

    object Loading : ItemsListViewState()

    data class Success(

        val items: List<RouteEditorItem>

    ) : ItemsListViewState()

    data class Error(

        val throwable: Throwable

    ) : ItemsListViewState()
}

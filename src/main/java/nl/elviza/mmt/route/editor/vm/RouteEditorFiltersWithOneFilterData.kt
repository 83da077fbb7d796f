/*
 * Bundles all filters with the list state of only the selected filter's data.
 */
package nl.elviza.mmt.route.editor.vm

data class RouteEditorFiltersWithOneFilterData(

    val filters: RouteEditorFilters,

    val selectedFilterData: ItemsListViewState

)

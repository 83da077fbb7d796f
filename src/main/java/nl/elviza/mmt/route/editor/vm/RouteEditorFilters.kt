package nl.elviza.mmt.route.editor.vm

/**
 * Nothing here ties selectedFilterId to an entry in filters.
 */
data class RouteEditorFilters(

    val selectedFilterId: String,

    val filters: List<RouteEditorFilterType>

)

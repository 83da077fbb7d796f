/*
 * Pairs the list of route editor filters with the id of the selected one.
 */
package nl.elviza.mmt.route.editor.vm

import nl.elviza.core.domain.RouteEditorFilter

data class RouteEditorFilters(

    val selectedFilterId: String,

    val filters: List<RouteEditorFilter>

)

/*
 * Builds one filter button model per filter and marks the one whose key equals selectedFilterId as
 * selected; a tap hands that filter's key to clickHandler.
 */
package nl.elviza.mmt.route.editor.ui

import com.airbnb.epoxy.TypedEpoxyController

import nl.elviza.mmt.route.editor.vm.RouteEditorFilters

class FiltersListController(private val clickHandler: (String) -> Unit) : TypedEpoxyController<RouteEditorFilters>() {
    override fun buildModels(data: RouteEditorFilters) {
        data.filters.forEach { item ->
            add(RouteEditorFilterUIModel_()
                .id(item.key)
                .item(item)
                .isItemSelected(item.key == data.selectedFilterId)
                .itemClickListener(clickHandler))
        }
    }
}

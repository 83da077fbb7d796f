/*
 * Derives the selection button's state from how many items are currently selected.
 */
package nl.elviza.mmt.route.editor.vm

data class SelectionViewState(val selectedItems: Set<*>) {
    val selectedCounter: Int
        get() = selectedItems.size

    fun getSelectionButtonState(): SelectionButtonState {
        // Any count above two, such as three or ten, gives ViewYourSelection.
        return when (selectedCounter) {
            0 -> SelectionButtonState.NoItemsSelected
            1 -> SelectionButtonState.SelectMoreItems
            2 -> SelectionButtonState.SelectOneMoreItem
            else -> SelectionButtonState.ViewYourSelection
        }
    }
}

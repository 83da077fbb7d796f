/*
 * Four selection-button states, from no items selected through viewing the selection.
 */
package nl.elviza.mmt.route.editor.vm;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SelectionButtonState {
    NoItemsSelected,
    SelectMoreItems,
    SelectOneMoreItem,
    ViewYourSelection;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

/*
 * Two button states, Add and Remove, for the artwork detail screen.
 */
package nl.elviza.mmt.route.editor.vm;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ArtworkDetailScreenButtonState {
    Add,
    Remove;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

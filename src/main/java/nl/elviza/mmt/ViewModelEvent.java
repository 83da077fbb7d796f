/*
 * Two view-model lifecycle events; $ENTRIES caches the Kotlin EnumEntries list built over
 * values().
 */
package nl.elviza.mmt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ViewModelEvent {
    CREATE,
    CLEAR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

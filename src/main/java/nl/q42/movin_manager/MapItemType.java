/*
 * Names two kinds of map item, ROOM and STOP, with no data attached.
 */
package nl.q42.movin_manager;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MapItemType {
    ROOM,
    STOP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

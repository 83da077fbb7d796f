/*
 * Enum of two constants, Set and ArtObject, with an EnumEntries list from values().
 */
package nl.elviza.core.services.json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StreamItemJsonType {
    Set,
    ArtObject;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

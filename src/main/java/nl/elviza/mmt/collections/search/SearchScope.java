/*
 * Search scope with two values: artworks and sets.
 */
package nl.elviza.mmt.collections.search;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SearchScope {
    artworks,
    sets;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

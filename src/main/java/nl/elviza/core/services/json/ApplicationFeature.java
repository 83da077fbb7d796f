/*
 * Serializable enum of seven constants, with a Kotlin EnumEntries list built once from values() in
 * declaration order.
 */
package nl.elviza.core.services.json;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ApplicationFeature implements Serializable {
    Faq,
    Tickets,
    Tours,
    Home,
    SearchByNumber,
    TourSearch,
    Collection;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

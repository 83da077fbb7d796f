/*
 * Four-constant enum of nl, en, de and fr, mirrored by a Kotlin EnumEntries list.
 */
package nl.elviza.core.services.json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TicketsLanguage {
    nl,
    en,
    de,
    fr;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

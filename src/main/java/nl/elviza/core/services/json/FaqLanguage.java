/*
 * Enum of eleven lowercase two-letter constants, with a Kotlin EnumEntries list built from
 * values().
 */
package nl.elviza.core.services.json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FaqLanguage {
    nl,
    en,
    de,
    fr,
    es,
    pt,
    it,
    ru,
    ja,
    zh,
    uk;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

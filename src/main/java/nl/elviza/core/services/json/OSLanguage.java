/*
 * Same eleven constants as FaqLanguage, but with ja before ru, so those two ordinals differ
 * between the enums.
 */
package nl.elviza.core.services.json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OSLanguage {
    nl,
    en,
    de,
    fr,
    es,
    pt,
    it,
    ja,
    ru,
    zh,
    uk;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

/*
 * Languages used for collection requests; each constant's name, nl or en, becomes the request's
 * path text.
 */
package nl.elviza.core.services.json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CollectionLanguage {
    nl,
    en;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

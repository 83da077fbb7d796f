/*
 * Enum of three constants, with a Kotlin EnumEntries list built from values().
 */
package nl.elviza.core.services.json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AuthorTypeJson {
    Elviza,
    ElvizaAuthor,
    User;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

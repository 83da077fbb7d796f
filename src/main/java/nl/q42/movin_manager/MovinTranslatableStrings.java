/*
 * Pairs each translatable constant with a fixed text, which getText returns unchanged; GALLERY is
 * the only constant.
 */
package nl.q42.movin_manager;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MovinTranslatableStrings {
    GALLERY("ZAAL");

    private final String text;

    MovinTranslatableStrings(String text) {
        this.text = text;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public final String getText() {
        return this.text;
    }
}

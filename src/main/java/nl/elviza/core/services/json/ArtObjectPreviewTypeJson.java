/*
 * Enum of four constants; the static EnumEntries list mirrors values() in declaration order.
 */
package nl.elviza.core.services.json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ArtObjectPreviewTypeJson {
    Image,
    CroppedImage,
    NoImage,
    Empty;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

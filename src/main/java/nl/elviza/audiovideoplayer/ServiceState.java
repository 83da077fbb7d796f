/*
 * Lists the three states of the service: running in the foreground, or in the background with its
 * notification either kept or removed.
 */
package nl.elviza.audiovideoplayer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServiceState {
    FOREGROUND,
    BACKGROUND_PRESERVE_NOTIFICATION,
    BACKGROUND_REMOVE_NOTIFICATION;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

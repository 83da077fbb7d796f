/*
 * Lists five transition events; $ENTRIES is built from values() once, at class load.
 */
package nl.elviza.core.extensions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TransitionEvent {
    START,
    RESUME,
    PAUSE,
    CANCEL,
    END;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

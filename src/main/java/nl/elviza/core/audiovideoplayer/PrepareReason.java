/*
 * Gives the two reasons the player gets prepared: an explicit prepare call, or preparing in order
 * to start playing.
 */
package nl.elviza.core.audiovideoplayer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PrepareReason {
    EXPLICIT_PREPARE,
    PREPARE_TO_PLAY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

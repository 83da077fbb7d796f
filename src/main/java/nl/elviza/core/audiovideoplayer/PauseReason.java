/*
 * Gives the two reasons playback can pause: the user paused it explicitly, or audio focus was
 * lost.
 */
package nl.elviza.core.audiovideoplayer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PauseReason {
    EXPLICIT_PAUSE,
    LOST_AUDIO_FOCUS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

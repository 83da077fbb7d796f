package nl.q42.movin_manager;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StairsDirection {
    /**
     * User is walking upwards.
     */
    UP,
    /**
     * User is walking downwards.
     */
    DOWN;

    /**
     * Immutable list holding UP then DOWN, built once.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

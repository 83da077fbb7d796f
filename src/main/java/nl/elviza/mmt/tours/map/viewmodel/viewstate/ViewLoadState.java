package nl.elviza.mmt.tours.map.viewmodel.viewstate;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// State used to define how the map should look like
public enum ViewLoadState {
    Loading,
    MapWithoutLocation,
    MapWithLocation,
    MapWithLocationAndRoutes;

    /**
     * Kotlin entries list of all constants, kept in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

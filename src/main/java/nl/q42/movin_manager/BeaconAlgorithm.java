package nl.q42.movin_manager;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * <p>The RouteBased algorithm determines how Movin holds on to a room while
 * the user has strong beacons for other rooms. This algorithm is useful when
 * rooms are very large or when beacons for a certain room are located in other
 * rooms.</p>
 */
public enum BeaconAlgorithm {
    /**
     * Route based algorithm for determining which location beacon is nearest. See {@link BeaconAlgorithm}.
     */
    RouteBased,

    /**
     * Variant of RouteBased: adds a bonus based on distance to the last nearest beacon.
     */
    RouteBasedWithBonusBeacon;

    /**
     * Immutable list of the constants in declaration order, built once from values(). Adding or
     * reordering constants changes it.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

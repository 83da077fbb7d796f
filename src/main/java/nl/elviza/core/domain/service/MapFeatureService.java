/*
 * Ties each of three map facility kinds to one MapFeatureId, which is fixed when the constant is
 * built and read back through getMapFeatureId.
 */
package nl.elviza.core.domain.service;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import nl.elviza.core.domain.tour.maps.MapFeatureId;

public enum MapFeatureService {
    TOILET(new MapFeatureId("sm9c991c85")),
    CAFE(new MapFeatureId("smda362e6d")),
    SHOP(new MapFeatureId("smda362e6d"));

    /**
     * Built once when the class loads, from values(), so it holds the constants in declaration
     * order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final MapFeatureId mapFeatureId;

    MapFeatureService(MapFeatureId mapFeatureId) {
        this.mapFeatureId = mapFeatureId;
    }

    public MapFeatureId getMapFeatureId() {
        return mapFeatureId;
    }
}

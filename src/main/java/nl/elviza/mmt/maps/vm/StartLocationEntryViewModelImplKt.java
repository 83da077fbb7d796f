/*
 * Holds a fixed list of map feature subtype names, "RoomLabel" and "Stop", built once when the
 * class initialises.
 */
package nl.elviza.mmt.maps.vm;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class StartLocationEntryViewModelImplKt {
    static final List mapFeatureSubTypesToSearch;

    static {
        List listOf;
        listOf = CollectionsKt.listOf(new String[]{"RoomLabel", "Stop"});
        mapFeatureSubTypesToSearch = listOf;
    }
}

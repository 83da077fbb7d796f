/*
 * Holds the map display and elevator preferences, the tours whose preferences were set, and the
 * previous stop as plain fields on one object. Every caller shares these values.
 */
package nl.elviza.core.data.tour.maps

import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.OpenMapItem
import nl.elviza.core.domain.tour.maps.PreviousStopData

/**
 * This is an in-memory data source, which keeps the user's map preferences and previous stop.
 */
object MapsUserPreferenceDataSource {

    var userPrefersMapDisplay: Boolean = false

    var userPrefersElevator: Boolean = false

    /**
     * A list, so calling setUserDidSetPreferences twice for one tour stores it twice; contains
     * still answers true and clear removes every entry.
     */
    private var toursWithPreferencesSet = mutableListOf<String>()

    fun setUserDidSetPreferences(tourId: String) {
        toursWithPreferencesSet.add(tourId)
    }

    fun getDidUserSetPreferences(tourId: String): Boolean =
        toursWithPreferencesSet.contains(tourId)

    fun clearTourPreferences() {
        toursWithPreferencesSet.clear()
    }

    private var openMapItem: OpenMapItem? = null
    private var startNode: NavigationNode? = null

    /**
     * Both fields are set together; before any call or after clearPreviousStop, getPreviousStop
     * returns PreviousStopData with both values null.
     */
    fun setPreviousStop(openMapItem: OpenMapItem, startNode: NavigationNode) {
        this.openMapItem = openMapItem
        this.startNode = startNode
    }

    fun getPreviousStop(): PreviousStopData = PreviousStopData(openMapItem, startNode)

    fun clearPreviousStop() {
        openMapItem = null
        startNode = null
    }
}

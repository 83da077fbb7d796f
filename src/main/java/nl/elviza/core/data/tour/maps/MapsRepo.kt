/*
 * Declares the map data and the user's map and tour preferences. The four loaders are suspend
 * functions that wrap their outcome in an ActionResult, either Success or an Error kind. The
 * preference, previous-stop and setup-flag calls are plain synchronous calls.
 */
package nl.elviza.core.data.tour.maps

import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapStyle
import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.OpenMapItem
import nl.elviza.core.domain.tour.maps.PreviousStopData
import nl.elviza.core.domain.tour.maps.Room
import nl.elviza.core.domain.tour.maps.RoomId

interface MapsRepo {
    suspend fun getMapStyling(url: String): ActionResult<MapStyle>

    suspend fun getMapFeatures(url: String): ActionResult<List<MapFeature>>

    suspend fun getNavigationNodes(url: String): ActionResult<List<NavigationNode>>

    /**
     * Gives one Room per RoomId for the given locale.
     */
    suspend fun getRooms(url: String, locale: String): ActionResult<Map<RoomId, Room>>

    fun getUserPrefersMapDisplay(): Boolean

    fun setUserPrefersMapDisplay(value: Boolean)

    fun getUserPrefersElevator(): Boolean

    fun setUserPrefersElevator(value: Boolean)

    fun clearTourPreferences()

    fun getPreviousStop(): PreviousStopData

    fun setPreviousStop(item: OpenMapItem, node: NavigationNode)

    fun clearPreviousStop()

    /**
     * Tells whether setUserDidSetPreferences was called for this key.
     */
    fun getDidUserSetPreferences(key: String): Boolean

    fun setUserDidSetPreferences(key: String)
}

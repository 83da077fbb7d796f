/*
 * Serves map data for a tour from an in-memory cache first and from the remote source only on a
 * cache miss, and forwards preference and previous-stop calls to a process-wide singleton. Each
 * suspend getter returns a cached value as Success straight away; otherwise it returns the remote
 * result unchanged, storing its data only when the result carries data. A failed fetch therefore
 * leaves the cache empty and the next call tries the remote source again. The memory lookups take
 * no tourId, and rooms are cached under the caller's key instead.
 */
package nl.elviza.core.data.tour.maps

import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.common.actionresult.getDataOrNull
import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapStyle
import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.OpenMapItem
import nl.elviza.core.domain.tour.maps.PreviousStopData
import nl.elviza.core.domain.tour.maps.Room
import nl.elviza.core.domain.tour.maps.RoomId

class MapsRepoImpl(
    private val mapsRemoteDataSource: MapsRemoteDataSource,
) : MapsRepo {

    /**
     * All preference calls read and write the same singleton state, so every instance of this repo
     * and any direct user of MapsUserPreferenceDataSource share one set of values.
     */
    override fun getUserPrefersMapDisplay(): Boolean =
        MapsUserPreferenceDataSource.userPrefersMapDisplay

    override fun setUserPrefersMapDisplay(value: Boolean) {
        MapsUserPreferenceDataSource.userPrefersMapDisplay = value
    }

    override fun getUserPrefersElevator(): Boolean =
        MapsUserPreferenceDataSource.userPrefersElevator

    override fun setUserPrefersElevator(value: Boolean) {
        MapsUserPreferenceDataSource.userPrefersElevator = value
    }

    override suspend fun getMapFeatures(tourId: String): ActionResult<List<MapFeature>> {
        // A cache hit returns here without touching the remote source.
        MapsMemoryDataSource.getMapFeatures()?.let { memoryResult -> return ActionResult.Success(memoryResult) }
        // The also block only stores data as a side effect; callers still get the remote
        // ActionResult, including its failure case.
        return mapsRemoteDataSource.fetchMapFeatures(tourId).also {
            it.getDataOrNull()?.let { data -> MapsMemoryDataSource.setMapFeatures(data) }
        }
    }

    override fun getDidUserSetPreferences(tourId: String) =
        MapsUserPreferenceDataSource.getDidUserSetPreferences(tourId)

    override fun setUserDidSetPreferences(tourId: String) =
        MapsUserPreferenceDataSource.setUserDidSetPreferences(tourId)

    override fun clearTourPreferences() = MapsUserPreferenceDataSource.clearTourPreferences()

    override fun setPreviousStop(targetItem: OpenMapItem, startNode: NavigationNode) =
        MapsUserPreferenceDataSource.setPreviousStop(targetItem, startNode)

    override fun getPreviousStop(): PreviousStopData = MapsUserPreferenceDataSource.getPreviousStop()

    override fun clearPreviousStop() = MapsUserPreferenceDataSource.clearPreviousStop()

    override suspend fun getNavigationNodes(tourId: String): ActionResult<List<NavigationNode>> {
        MapsMemoryDataSource.getNavigationNodes()?.let { memoryResult -> return ActionResult.Success(memoryResult) }
        return mapsRemoteDataSource.fetchNavigationNodes(tourId).also {
            it.getDataOrNull()?.let { data -> MapsMemoryDataSource.setNavigationNodes(data) }
        }
    }

    override suspend fun getMapStyling(tourId: String): ActionResult<MapStyle> {
        MapsMemoryDataSource.getMapStyle()?.let { memoryResult -> return ActionResult.Success(memoryResult) }
        return mapsRemoteDataSource.fetchMapStyling(tourId).also {
            it.getDataOrNull()?.let { data -> MapsMemoryDataSource.setMapStyle(data) }
        }
    }

    override suspend fun getRooms(tourId: String, key: String): ActionResult<Map<RoomId, Room>> {
        // Rooms are cached per key, not per tourId: fetchRooms receives only tourId, so key just
        // picks the cache slot, and two keys for one tour cause two fetches.
        MapsMemoryDataSource.getRooms()[key]?.let { memoryresult -> return ActionResult.Success(memoryresult) }
        return mapsRemoteDataSource.fetchRooms(tourId).also {
            // Indexed assignment stores the fetched map under key in the map returned by
            // getRooms(), which the hit check above reads on the next call.
            it.getDataOrNull()?.let { data -> MapsMemoryDataSource.getRooms()[key] = data }
        }
    }
}

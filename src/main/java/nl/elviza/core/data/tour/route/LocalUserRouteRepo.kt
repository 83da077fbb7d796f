/*
 * Stores a user's saved route ids, per-route progress and user-created routes in
 * PersistentService. Progress lists are kept as JSON arrays through a Moshi adapter, and id lists
 * as comma-separated strings. Both lists put the most recent entry first. Each write reads the
 * whole stored value, removes any entry with the same id, inserts the new one at the front and
 * keeps only the first maxUserRoutesOnDisk items.
 */
package nl.elviza.core.data.tour.route

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourType
import nl.elviza.core.domain.UserRouteProgress
import nl.elviza.core.domain.UserSavedRoutesIds
import nl.elviza.core.extensions.toJSONArray
import nl.elviza.core.services.PersistentService
import nl.elviza.core.services.json.UserRouteProgressJson
import org.json.JSONArray
import org.json.JSONObject

class LocalUserRouteRepo(private val persistentService: PersistentService, private val maxUserRoutesOnDisk: Int = 25) {

    private val jsonAdapter: JsonAdapter<UserRouteProgressJson> by lazy {
        Moshi.Builder()
            .build()
            .adapter(UserRouteProgressJson::class.java)
    }

    /**
     * Walks the array by index. Elements that are not JSON objects, or that the adapter reads as
     * null, become null and filterNotNull drops them, so an array of three with one string element
     * yields two entries.
     */
    fun String.toRouteProgressList(): List<UserRouteProgress> {
        val jsonArr = this.toJSONArray()

        return (0 until jsonArr.length())
            .map {
                val obj = jsonArr.get(it)
                (obj as? JSONObject)?.let {
                    val jsonObject = jsonAdapter.fromJson(it.toString())
                    UserRouteProgress.fromJson(jsonObject ?: return@map null)
                }
            }
            .filterNotNull()
    }

    fun getSavedUserRoutesIds(): UserSavedRoutesIds {
        return UserSavedRoutesIds.fromString(persistentService.savedUserRoutesIds ?: "")
    }

    /**
     * Moves the id to the front: with stored "a,b,c", putting "b" gives "b,a,c" and putting "d"
     * gives "d,a,b,c". remove drops only the first match.
     */
    fun putSavedRouteId(routeId: String) {
        val ids = getSavedUserRoutesIds().ids.toMutableList()

        ids.remove(routeId)
        ids.add(0, routeId)

        val newIds = ids.take(maxUserRoutesOnDisk)

        persistentService.savedUserRoutesIds = UserSavedRoutesIds(newIds).toPreferenceString()
    }

    fun setProgress(routeId: String, type: TourType, progress: Int) {
        saveProgress(UserRouteProgress(routeId, type, progress))
    }

    /**
     * Returns -1 when nothing is stored or no entry has this id.
     */
    fun getProgress(routeId: String): Int {
        val progress = loadProgress(routeId)
        return progress?.progress ?: -1
    }


    /**
     * Replaces the whole stored list. A missing stored value starts from an empty list, and
     * truncation drops the least recently saved routes.
     */
    private fun saveProgress(progress: UserRouteProgress) {
        val allRouteProgressStr = persistentService.routesProgress
        val allRouteProgress = allRouteProgressStr?.toRouteProgressList() ?: emptyList()

        val newList = allRouteProgress.toMutableList()

        // Replace old route with the same id, if any
        newList.removeAll { it.id == progress.id }
        newList.add(0, progress)
        val newListTruncated = newList.take(maxUserRoutesOnDisk)

        persistentService.routesProgress = newListTruncated.toPreferencesString()
    }

    private fun loadProgress(routeId: String): UserRouteProgress? {
        val allRouteProgressStr = persistentService.routesProgress
        if (allRouteProgressStr == null) {
            return null
        }

        val allRouteProgress = allRouteProgressStr.toRouteProgressList()

        return allRouteProgress.firstOrNull { it.id == routeId }
    }

    /**
     * Turns each entry into a Moshi JSON string and then into a JSONObject, so the output is one
     * JSON array that toRouteProgressList can read back.
     */
    fun List<UserRouteProgress>.toPreferencesString(): String {
        val jsonInnerList = this.map {
            JSONObject(jsonAdapter.toJson(it.toJson()))
        }
        return JSONArray(jsonInnerList).toString()
    }

    fun UserSavedRoutesIds.toPreferenceString(): String {
        return ids.joinToString(separator = ",")
    }

    fun getLastRouteIdNumber(): Int {
        return persistentService.lastUserCreatedRouteIdNumber
    }

    fun storeNewUserCreatedRouteIdNumber(num: Int) {
        persistentService.lastUserCreatedRouteIdNumber = num
    }

    /**
     * Writes the descriptor "id,objectNumber,...", then puts the id at the front of the
     * saved-route list, then stores the tour itself.
     */
    fun storeUserCreatedRoute(tour: Tour) {
        val artObjectsCommaSeparated = tour.stops.map { it.objectNumber }.joinToString(separator = ",")
        val writeDescriptor = "${tour.id},$artObjectsCommaSeparated"

        persistentService.storeSavedUserCreatedRouteWithObjectNames(tour.id, writeDescriptor)
        putSavedRouteId(tour.id)
        persistentService.storeSavedUserCreatedTour(tour)
    }

    fun getSavedUserCreatedRoutesWithObjectNames(): List<SavedUserRouteWithObjectNames> {
        return persistentService.savedUserCreatedRoutesWithObjectNames.mapNotNull {
            val split = it.split(",").map(String::trim)

            // Skips values with no comma. A tour stored with no stops gives "id,", which splits
            // into the id and one empty object name.
            if (split.size < 2) return@mapNotNull null

            SavedUserRouteWithObjectNames(split[0], split.drop(1))
        }
    }
}

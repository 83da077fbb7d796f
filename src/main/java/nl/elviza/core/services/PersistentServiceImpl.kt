/*
 * Keeps app settings, the device token, logs and saved route data in one SharedPreferences file,
 * tour labels in a second, and the tour home and user-created tours in a LocalObjectStorageRepo.
 * Stored tours are also kept in memory, and reads check those copies before the repo. Preference
 * writes use apply(), so reads see new values at once while the disk write follows later.
 */
package nl.elviza.core.services

import android.content.Context
import android.content.SharedPreferences
import nl.elviza.core.domain.Tour
import nl.elviza.core.domain.TourHome
import nl.elviza.core.extensions.toJSONArray
import org.json.JSONArray
import nl.elviza.core.services.json.LocalObjectStorageRepo
import nl.elviza.core.services.json.LockSmith
import nl.elviza.core.services.json.TourCacheKey
import nl.elviza.core.services.json.TourHomeCacheKey

// This is the key to all existing shared preference saved values. Changing it would make
// previously saved values unreachable.
const val SharedPreferencesKey = "RijksPersistentService"
/**
 * Separate preferences file holding only tour labels, keyed by tour id as text; changing it also
 * makes saved labels unreachable.
 */
const val TourLabelsSharedPreferencesKey = "RijksTourLabelsPersistentService"

class PersistentServiceImpl (context: Context): PersistentService {
    
    private val sharedPreferences = context.getSharedPreferences(SharedPreferencesKey, 0)
    private val tourLabelsSharedPreferences = context.getSharedPreferences(TourLabelsSharedPreferencesKey, 0)
    private val toursRepo = LocalObjectStorageRepo(context, LockSmith())
    /**
     * One fixed key, so each stored tour home replaces the previous one.
     */
    private val tourHomeRepoKey = LocalObjectStorageRepo.Key.generateUserCacheFileKey(TourHomeCacheKey("TourHome"))
       
    /**
     * Filled only by storeTourHome; a tour home read from the repo is not put here.
     */
    private var inMemoryTourHome: TourHome? = null
    /**
     * Only grows; whether two tours count as duplicates depends on Tour equality.
     */
    private val inMemoryTours: MutableSet<Tour> = mutableSetOf()
     
    /**
     * These strings are the stored key names; renaming one loses the value already saved under it.
     */
    private val AnalyticsUserIdKey = "AnalyticsUserIdKey"
    private val ShowedTourOnboardingKey = "showedTourOnboardingKey"
    private val ShowedMapOnboardingKey = "showedMapOnboardingKey"
    private val SavedLogs = "savedLogs"
    private val routesProgressKey = "routesProgressKey"
    private val savedUserRoutesKey = "savedUserRoutesKey"
    private val lastUserCreatedRouteIdKey = "lastUserCreatedRouteIdKey"
    private val savedUserCreatedRoutesDataKey = "savedUserCreatedRoutesDataKey"
    private val deviceTokenKey = "deviceTokenKey"
    private val deviceTokenTypeKey = "deviceTokenTypeKey"

    override var didShowTourOnboarding: Boolean
        get() { return sharedPreferences.getBoolean(ShowedTourOnboardingKey, false) }
        set(value) { sharedPreferences.edit().putBoolean(ShowedTourOnboardingKey, value).apply() }

    override var didShowMapOnboarding: Boolean
        get() { return sharedPreferences.getBoolean(ShowedMapOnboardingKey, false) }
        set(value) { sharedPreferences.edit().putBoolean(ShowedMapOnboardingKey, value).apply() }

    override var analyticsUserId: String?
        get() { return sharedPreferences.getString(AnalyticsUserIdKey, null) }
        set(value) { sharedPreferences.edit().putString(AnalyticsUserIdKey, value).apply() }
    
    override var routesProgress: String?
        get() { return sharedPreferences.getString(routesProgressKey, null) }
        set(value) { sharedPreferences.edit().putString(routesProgressKey, value).apply() }
    
    override var savedUserRoutesIds: String?
        get() { return sharedPreferences.getString(savedUserRoutesKey, null) }
        set(value) { sharedPreferences.edit().putString(savedUserRoutesKey, value).apply() }

    override var lastUserCreatedRouteIdNumber: Int
        get() { return sharedPreferences.getInt(lastUserCreatedRouteIdKey, 0) }
        set(value) { sharedPreferences.edit().putInt(lastUserCreatedRouteIdKey, value).apply() }

    override var deviceToken: DeviceToken?
        get() {
            // Returns null unless both token and type are stored; setting null puts null for both
            // keys, which removes them.
            val token = sharedPreferences.getString(deviceTokenKey, null) ?: return null
            return DeviceToken(token, sharedPreferences.getString(deviceTokenTypeKey, null) ?: return null)
        }
        set(value) { sharedPreferences.edit().putString(deviceTokenKey, value?.token).putString(deviceTokenTypeKey, value?.tokenType).apply() }

    /**
     * Stored as a JSON array of [first, second] arrays.
     */
    override var savedLogs: List<Pair<String, String>>?
        get() = sharedPreferences.getString(SavedLogs, null)?.toJSONArray()?.let { logs ->
            List(logs.length()) { logs.getJSONArray(it).let { log -> log.getString(0) to log.getString(1) } }
        }
        set(value) {
            // E.g. [("a", "b")] becomes [["a","b"]]; a null list stores null, which removes the
            // key so the getter returns null.
            val json = value?.let { logs -> JSONArray(logs.map { JSONArray(listOf(it.first, it.second)) }).toString() }
            sharedPreferences.edit().putString(SavedLogs, json).apply()
        }

    /**
     * Defaults to an empty set when nothing has been stored.
     */
    override val savedUserCreatedRoutesWithObjectNames: Set<String>
        get() { return sharedPreferences.getStringSet(savedUserCreatedRoutesDataKey, setOf()) as Set<String> }

    override fun storeSavedUserCreatedRouteWithObjectNames(id: String, stringRoute: String) {
        // we need to remove data that corresponds already to a saved route and add the new one
        // (work on a copy: the set returned by SharedPreferences must not be modified in place)
        val dataSet = sharedPreferences.getStringSet(savedUserCreatedRoutesDataKey, mutableSetOf())!!.toMutableSet()
        // Entries are matched on the text before their first comma, so id "7" drops "7,x" but not
        // "17,x"; an entry without a comma is compared whole.
        val toBeRemoved = dataSet.filter { it.split(',').firstOrNull() == id }
        dataSet.removeAll(toBeRemoved)
        // The new entry is added as given, without checking that it starts with id.
        dataSet.add(stringRoute)
        sharedPreferences.edit().putStringSet(savedUserCreatedRoutesDataKey, dataSet).apply()
    }

    /**
     * Each label is applied in its own edit; labels for other ids stay, and an existing label for
     * the same id is overwritten.
     */
    override fun storeTourLabels(tourLabels: HashMap<Int, String>) {
            for ((id, label) in tourLabels) {
                with (tourLabelsSharedPreferences.edit()) {
                    putString("$id", label)
                    apply()
                }
            }
    }

    /**
     * Rebuilds the map from every entry of the labels file; a key that is not an integer, e.g.
     * "abc", is dropped while "12" becomes 12, and each value is turned into text.
     */
    override val tourLabels: HashMap<Int, String> get() {
        val map = tourLabelsSharedPreferences.getAll()
        val allKeys = map.keys.map {
            try {
                it.toInt()
            } catch (exception: Exception) {
                null
            }
        }
        val allValues = map.values.map {
            try {
                it.toString()
            } catch (exception: Exception) {
                null
            }
        }
        val tourLabels = hashMapOf<Int, String>()
        // Keys and values pair by index, both coming from the same map.
        allKeys.forEachIndexed { index, key ->
            val value = allValues[index]
            if (key != null && value != null) {
                tourLabels[key] = value
            }
        }
        return tourLabels
    }

    override fun storeTourHome(tourHome: TourHome) {
        inMemoryTourHome = tourHome
        toursRepo.put(tourHomeRepoKey, tourHome)
    }

    /**
     * Prefers the in-memory copy; otherwise reads the repo on every call, and a stored object that
     * is not a TourHome makes the cast throw.
     */
    private fun getTourHome(): TourHome? {
        return inMemoryTourHome ?: (toursRepo.get(tourHomeRepoKey) as TourHome?)
    }

    override fun storeSavedUserCreatedTour(tour: Tour) {
        inMemoryTours.add(tour)
        val repoKey = LocalObjectStorageRepo.Key.generateUserCacheFileKey(TourCacheKey(tour.id))
        toursRepo.put(repoKey, tour)
    }

    /**
     * Looks in curated tours of the tour home, then in-memory user tours, then the repo; the first
     * match wins, so a curated tour hides a user tour with the same id.
     */
    override suspend fun getTour(id: String): Tour? {
        val inMemoryCuratedTour: Tour? = getTourHome()?.tourOverviews?.map { it.tours }?.flatten()?.find { it.id == id }
        if (inMemoryCuratedTour != null) {
            return inMemoryCuratedTour
        }
        val inMemoryUserTour = inMemoryTours.find { it.id == id }
        if (inMemoryUserTour != null) {
            return inMemoryUserTour
        }
        val repoCuratedTourKey = LocalObjectStorageRepo.Key.generateUserCacheFileKey(TourCacheKey(id))
        val repoUserTour: Tour? = toursRepo.get(repoCuratedTourKey) as Tour?
        if (repoUserTour != null) {
            return repoUserTour
        }
        return null
    }
}

/*
 * Converts saved route progress between its JSON form and a domain object, dropping entries
 * without an id or type.
 */
package nl.elviza.core.domain

import nl.elviza.core.services.json.UserRouteProgressJson

data class UserRouteProgress(
    val id: String,
    private val type: TourType,
    val progress: Int
) {
    companion object {
        fun fromJson(json: UserRouteProgressJson): UserRouteProgress? {
            return with(json) {
                val nonNullableId = id ?: return null
                val nonNullableType =
                    type?.let { TourType.fromJson(it) } ?: return null
                // Missing progress is stored as -1, and toJson writes that -1 back.
                return UserRouteProgress(
                    nonNullableId,
                    nonNullableType,
                    progress ?: -1
                )
            }
        }
    }

    /**
     * A type parsed as Other is written back with its empty key, not the original string.
     */
    fun toJson(): UserRouteProgressJson = UserRouteProgressJson(
        id,
        type.key,
        progress
    )
}

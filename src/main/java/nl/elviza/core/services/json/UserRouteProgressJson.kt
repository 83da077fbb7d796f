/*
 * Route progress record whose id, type and progress may each be null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserRouteProgressJson(
    val id: String?,
    val type: String?,
    val progress: Int?
)

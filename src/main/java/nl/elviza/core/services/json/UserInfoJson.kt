/*
 * Holds the list of art sets sent for a user.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInfoJson(
    val sets: List<ArtSetJson>
)

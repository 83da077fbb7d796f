/*
 * Holds a user's numeric id, name and optional avatar address.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProfileJson(
    val id: Long,
    val name: String,
    val avatarUrl: String?
)

/*
 * Moshi model for an author with a required type and an optional user id, name and avatar.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthorJson(
    val type: AuthorTypeJson,
    val userId: Long?,
    val username: String?,
    val avatarUrl: String?,
)

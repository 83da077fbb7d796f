/*
 * JSON object holding the identifier of a user set.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddUserSetJson(
    val setIdentifier: String
)

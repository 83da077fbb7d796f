/*
 * Holds an access token and its type, both required strings.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceTokenJson(
        val access_token: String,
        val token_type: String
)

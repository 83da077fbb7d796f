/*
 * An error body with only a message, decodable by both Moshi and kotlinx.serialization.
 */
package nl.elviza.core.common.actionresult

import com.squareup.moshi.JsonClass
import kotlinx.serialization.Serializable

@Serializable
@JsonClass(generateAdapter = true)
data class ApiErrorResponse(val message: String)

/*
 * Holds one stream entry read from JSON, where only type is non-nullable and updatedOn is a Joda
 * DateTime.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class StreamItemJson(
        val type: StreamItemJsonType,
        val setIdentifier: String?,
        val updatedOn: DateTime?,
        val title: String?,
        val shortCaption: String?,
        val objectNumber: String?
)

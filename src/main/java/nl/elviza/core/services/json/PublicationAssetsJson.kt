/*
 * Holds a publication asset url plus its updatedOn string.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PublicationAssetsJson(
    val updatedOn: String,
    val url: String
)

/*
 * JSON body pairing an artwork objectNumber with optional crop information.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddToUserSetRequest(
    val objectNumber: String,
    val cropInfo: CropRequest?
)

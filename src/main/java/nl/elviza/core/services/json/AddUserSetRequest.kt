/*
 * JSON body carrying a set name and an artwork objectNumber.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddUserSetRequest(
    val setName: String,
    val objectNumber: String
)

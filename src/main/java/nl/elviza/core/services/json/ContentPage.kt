/*
 * Holds a page identifier, title and list of art object strings for JSON.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ContentPage(
    val guid: String,
    val title: String,
    val artObjectSet: List<String>
): Serializable

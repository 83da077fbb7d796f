/*
 * Holds one tile: its url and its x and y position.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageTileJson(val url: String, val x: Int, val y: Int)

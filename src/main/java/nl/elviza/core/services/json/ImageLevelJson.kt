/*
 * Holds one image level: its name, its pixel size and its tiles.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageLevelJson(val name: String, val width: Int, val height: Int,
    val tiles: List<ImageTileJson>)

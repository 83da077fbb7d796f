/*
 * Holds six integers that Moshi reads from JSON: x, y, width and height, plus a thumbnail width
 * and height.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CropInstructionJson(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val thumbnailWidth: Int,
    val thumbnailHeight: Int
)

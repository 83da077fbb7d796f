package nl.elviza.core.domain

import java.io.Serializable
import java.util.SortedMap
import nl.elviza.core.services.json.ImageDataJson

/**
 * levels is keyed and ordered by each level's scale against the largest level (max, scale 1).
 */
data class ImageData(
    val levels: SortedMap<Float, ImageLevel>,
    val max: ImageLevel,
    private val min: ImageLevel,
    val fallbackImageUrl: String?
): Serializable {
    companion object {
        /** The smallest level's single tile, if it has one, is the fallback image. */
        fun fromJson(json: ImageDataJson): ImageData {
            val levels = json.levels.map { level -> ImageLevel(level.name, level.width, level.height, level.tiles.associate { TilePosition(it.x, it.y) to it.url }) }
            val max = levels.maxBy { it.width }
            val min = levels.minBy { it.width }
            return ImageData(levels.associateByTo(sortedMapOf()) { it.width.toFloat() / max.width }, max, min, min.tiles.values.singleOrNull())
        }
    }
}

package nl.elviza.core.domain

import java.io.Serializable
import java.util.SortedMap

/**
 * levels is ordered by String key, so numeric keys sort as text, e.g. "10" before "9".
 */
data class ImageData(
    val levels: SortedMap<String, ImageLevel>,
    val max: ImageLevel,
    private val min: ImageLevel,
    val fallbackImageUrl: String?
): Serializable

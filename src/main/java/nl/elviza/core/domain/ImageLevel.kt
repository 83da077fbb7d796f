/*
 * One image level: its width and height, and each tile's URL by position.
 */
package nl.elviza.core.domain

import java.io.Serializable

data class ImageLevel(private val name: String, val width: Int, val height: Int, val tiles: Map<TilePosition, String>): Serializable

/*
 * One tiling level of an image; levels sort by scale alone, ignoring rows, columns and tiles.
 */
package com.q42.highresimageviewer

internal data class DetailLevel(
    val scale: Float,
    val rows: Int,
    val columns: Int,
    val scaledTileSize: TileSize,
    val tiles: List<Tile>
) : Comparable<DetailLevel> {

    override fun compareTo(other: DetailLevel): Int = scale.compareTo(other.scale)
}

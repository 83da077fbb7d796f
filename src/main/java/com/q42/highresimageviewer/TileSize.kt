package com.q42.highresimageviewer

/**
 * The size in image pixels (at scale 1) that one tile of a detail level covers.
 */
internal data class TileSize(val width: Int, val height: Int)

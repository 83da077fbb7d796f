package nl.elviza.core.domain

import java.io.Serializable

/** A deep-zoom tile's column (x) and row (y) within its level. */
data class TilePosition(val x: Int, val y: Int) : Serializable

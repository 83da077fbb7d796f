package nl.elviza.core.audiovideoplayer

/**
 * A video's or a surface's size in pixels.
 */
data class VideoSize(val width: Int, val height: Int)

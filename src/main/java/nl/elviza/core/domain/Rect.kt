/*
 * Holds a rectangle as an origin plus a size and converts it to Android's edge-based Rect.
 */
package nl.elviza.core.domain

import java.io.Serializable

/**
 * A rectangle in image pixels: top-left [origin] and [size].
 */
data class Rect(val origin: Point, val size: Size) : Serializable {
    constructor(x: Double, y: Double, width: Double, height: Double) : this(Point(x, y), Size(width, height))
    constructor(x: Int, y: Int, width: Int, height: Int) : this(x.toDouble(), y.toDouble(), width.toDouble(), height.toDouble())

    /**
     * Truncates each edge toward zero, e.g. origin (1.7, 2.2) with size (3.6, 4) gives left 1, top
     * 2, right 5, bottom 6.
     */
    val androidRect: android.graphics.Rect
        get() = android.graphics.Rect(origin.x.toInt(), origin.y.toInt(), (origin.x + size.width).toInt(), (origin.y + size.height).toInt())
}

/*
 * Double width and height; the Int constructor widens both values.
 */
package nl.elviza.core.domain

import java.io.Serializable

data class Size(val width: Double, val height: Double) : Serializable {
    constructor(width: Int, height: Int) : this(width.toDouble(), height.toDouble())
}

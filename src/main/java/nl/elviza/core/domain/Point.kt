/*
 * Double-valued x/y coordinate, serializable so a Rect can be serialized.
 */
package nl.elviza.core.domain

import java.io.Serializable

data class Point(val x: Double, val y: Double) : Serializable

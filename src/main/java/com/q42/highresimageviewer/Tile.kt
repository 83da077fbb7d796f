/*
 * One tile at a scale, row and column covering rect; bitmapRef and task are mutable slots for its
 * loaded bitmap and pending load.
 */
package com.q42.highresimageviewer

import android.graphics.Bitmap
import android.graphics.Rect

internal class Tile(
    val scale: Float,
    val row: Int,
    val column: Int,
    val rect: Rect,
    var bitmapRef: Ref<Bitmap>? = null,
    var task: BitmapLoadTask? = null
) {

    override fun toString(): String {
        return "Tile(scale: $scale, row: $row, column: $column)"
    }
}

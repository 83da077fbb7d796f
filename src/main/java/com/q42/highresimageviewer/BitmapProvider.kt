package com.q42.highresimageviewer

import android.content.Context
import android.graphics.Bitmap

/**
 * Loads the tile at row y, column x of a detail level. Called on the viewer's executor, so it may
 * block; null leaves the tile empty.
 */
interface BitmapProvider {
    fun loadBitmap(context: Context, level: Float, y: Int, x: Int): Bitmap?
}

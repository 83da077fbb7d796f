package com.q42.highresimageviewer

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Loads one tile's bitmap off the main thread and hands it to the tile on the main thread. A
 * cancelled task delivers nothing; a failed load leaves the tile to be tried again.
 */
internal class BitmapLoadTask(
    viewer: HighResImageViewer,
    private val tile: Tile,
    private val provider: BitmapProvider
) : Runnable {
    private val viewer = WeakReference(viewer)
    private val context: Context = viewer.context.applicationContext
    @Volatile
    private var cancelled = false

    fun cancel() {
        cancelled = true
    }

    override fun run() {
        if (cancelled) return
        val bitmap = try {
            provider.loadBitmap(context, tile.scale, tile.row, tile.column)
        } catch (e: Exception) {
            null
        }
        viewer.get()?.post {
            if (tile.task !== this) return@post
            tile.task = null
            if (!cancelled && bitmap != null) {
                tile.bitmapRef = Ref(bitmap)
                viewer.get()?.invalidate()
            }
        }
    }
}

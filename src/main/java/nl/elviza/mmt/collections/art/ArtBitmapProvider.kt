/*
 * Supplies image tiles to a high-res viewer: each request looks up the tile URL in the image data
 * by zoom level and position, then fetches it as a bitmap with Glide.
 */
package nl.elviza.mmt.collections.art

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.q42.highresimageviewer.BitmapProvider
import nl.elviza.core.domain.ImageData
import nl.elviza.core.domain.TilePosition

internal class ArtBitmapProvider(
    private val imageData: ImageData
) : BitmapProvider {

    /**
     * Returns null when the level or the tile position is absent; otherwise get() blocks the
     * calling thread until a 512 by 512 bitmap is ready, and the result stays in Glide's disk
     * cache.
     */
    override fun loadBitmap(context: Context, level: Float, y: Int, x: Int): Bitmap? =
        imageData.levels[level]?.tiles?.get(TilePosition(x, y))?.let { tileUrl ->
            Glide.with(context)
                .load(tileUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(512, 512).get()
        }
}

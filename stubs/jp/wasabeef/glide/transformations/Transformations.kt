// Stand-in for jp.wasabeef.glide.transformations (glide-transformations for Glide 3): crop and rounded corners.
package jp.wasabeef.glide.transformations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

private fun BitmapPool.obtain(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
    val c = config ?: Bitmap.Config.ARGB_8888
    return get(width, height, c) ?: Bitmap.createBitmap(width, height, c)
}

/** Scales the bitmap to fill the target size and crops the centre. */
class CropTransformation(context: Context) : BitmapTransformation(context) {
    /**
     * In this stub the crop fills the target w by h; the library's CropTransformation made from a
     * context alone instead keeps the source bitmap's own width and height.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, w: Int, h: Int): Bitmap {
        val bitmap = pool.obtain(w, h, toTransform.config)
        val scale = maxOf(w.toFloat() / toTransform.width, h.toFloat() / toTransform.height)
        val scaledWidth = scale * toTransform.width
        val scaledHeight = scale * toTransform.height
        val left = (w - scaledWidth) / 2
        val top = (h - scaledHeight) / 2
        Canvas(bitmap).drawBitmap(toTransform, null, RectF(left, top, left + scaledWidth, top + scaledHeight), null)
        return bitmap
    }

    override fun getId() = "CropTransformation()"
}

/** Draws the bitmap with all corners rounded by radius, inset by margin. */
class RoundedCornersTransformation(context: Context, private val radius: Int, private val margin: Int) : BitmapTransformation(context) {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.obtain(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        Canvas(bitmap).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return bitmap
    }

    override fun getId() = "RoundedTransformation(radius=$radius, margin=$margin)"
}

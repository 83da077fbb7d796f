/*
 * Renders label strings to bitmaps on an IO coroutine and stores each one, with an aspect-based
 * width, in a map keyed by the string. Map access and typeface changes share one lock on cache, so
 * each render uses a single font. Only one render job is kept: starting a new one or changing the
 * font cancels it, and changing the font also empties the map.
 */
package nl.elviza.maps.presentation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint

import androidx.annotation.MainThread

import com.google.android.gms.maps.model.BitmapDescriptorFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Render the given text to an image with the given font.
 *
 * The texts are rendered and stored in memory. Rendering is launched in the given
 * render coroutine scope.
 */
class TextRenderCache(
    private val renderCoroutineScope: CoroutineScope
) {

    private var renderJob: Job? = null
    private val textPaint = TextPaint().apply {
        color = Color.BLACK
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    internal val cache = mutableMapOf<String, BitmapDescriptorWithSize>()

    fun setTypeface(font: Typeface) {
        // Renders made with the previous font are discarded
        renderJob?.cancel()
        synchronized(cache) {
            cache.clear()
            textPaint.typeface = font
        }
    }

    /**
     * Null until a job has rendered the text, and the call blocks while a text is being drawn.
     */
    operator fun get(key: String) = synchronized(cache) { cache[key] }

    @MainThread
    fun replaceRenderJobForTexts(texts: List<String>): Job {
        renderJob?.cancel()
        // Keys already cached are skipped, so a repeated text renders once. The returned job can
        // be joined or cancelled.
        return renderCoroutineScope.launch(Dispatchers.IO) {
            texts.forEach {
                synchronized(cache) {
                    if (!cache.containsKey(it)) {
                        val bitmap = renderText(it)
                        // If the job was cancelled during the render, for example by setTypeface
                        // waiting on the lock, this throws and the bitmap drawn with the old font
                        // is never stored.
                        ensureActive()
                        // Height is fixed at 1.3 and width keeps the aspect ratio: a 200x40 bitmap
                        // gives a width of 6.5.
                        cache[it] = BitmapDescriptorWithSize(
                            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap),
                            width = (bitmap.width / bitmap.height.toFloat()) * 1.3f,
                            height = 1.3f
                        )
                    }
                }
            }
        }.also {
            renderJob = it
        }
    }

    internal fun renderText(text: String): Bitmap {
        textPaint.textSize = 36f
        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Bounds are measured from the baseline origin, so top is negative, and drawing at (-left,
        // -top) puts the glyphs in the bitmap's corner. A zero-sized bound still gets a 1x1
        // bitmap.
        val bitmap = Bitmap.createBitmap(
            textBounds.width().coerceAtLeast(1),
            textBounds.height().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        Canvas(bitmap).drawText(
            text,
            -textBounds.left.toFloat(),
            -textBounds.top.toFloat(),
            textPaint
        )
        return bitmap
    }
}

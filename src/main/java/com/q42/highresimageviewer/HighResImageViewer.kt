package com.q42.highresimageviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.AsyncTask
import android.util.AttributeSet
import java.util.TreeSet
import java.util.concurrent.Executor
import kotlin.math.ceil
import kotlin.math.min

/**
 * A deep-zoom image: a preview bitmap under tiles of TILE_SIZE pixels loaded from the
 * BitmapProvider, at the detail level that matches the current scale. Only tiles in view are
 * loaded; the previous level stays drawn until a timer clears it, so zooming does not flash.
 * Coordinates given to defineBounds map onto the image for scrollToAndCenter.
 */
class HighResImageViewer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ZoomPanLayout(context, attrs) {

    var executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR

    private var bitmapProvider: BitmapProvider? = null
    private val detailLevels = TreeSet<DetailLevel>()
    private var currentDetailLevel: DetailLevel? = null
    private var previousDetailLevel: DetailLevel? = null
    private var clearTimer: ClearPreviousDetailLevelTimer? = null
    private var preview: Bitmap? = null
    private var paused = false
    private var bounds = doubleArrayOf(0.0, 0.0, 1.0, 1.0)
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val imageRect = Rect()

    init {
        setWillNotDraw(false)
    }

    fun setBitmapProvider(provider: BitmapProvider) {
        bitmapProvider = provider
    }

    fun setPreview(bitmap: Bitmap) {
        preview = bitmap
        invalidate()
    }

    fun setOnClick(listener: () -> Unit) = setOnClickListener { listener() }

    /** Stops loading and drops every tile and the preview; the viewer draws nothing after this. */
    fun destroy() {
        clearTimer?.cancel()
        detailLevels.forEach { it.tiles.forEach(::clear) }
        detailLevels.clear()
        currentDetailLevel = null
        previousDetailLevel = null
        preview = null
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
        if (!paused) update()
    }

    fun defineBounds(left: Double, top: Double, right: Double, bottom: Double) {
        bounds = doubleArrayOf(left, top, right, bottom)
    }

    /** Adds a level whose tiles show the image at this scale; setSize must come first. */
    fun addDetailLevel(scale: Float) {
        val tileSize = TileSize(ceil(TILE_SIZE / scale).toInt(), ceil(TILE_SIZE / scale).toInt())
        val columns = ceil(baseWidth / tileSize.width.toFloat()).toInt()
        val rows = ceil(baseHeight / tileSize.height.toFloat()).toInt()
        val tiles = (0 until rows).flatMap { row ->
            (0 until columns).map { column ->
                Tile(scale, row, column, Rect(column * tileSize.width, row * tileSize.height,
                    min((column + 1) * tileSize.width, baseWidth), min((row + 1) * tileSize.height, baseHeight)))
            }
        }
        detailLevels += DetailLevel(scale, rows, columns, tileSize, tiles)
    }

    /** Picks the detail level for the current scale and loads its tiles in view, dropping the rest. */
    fun update() {
        val level = detailLevels.firstOrNull { it.scale >= scale } ?: detailLevels.lastOrNull() ?: return
        if (level !== currentDetailLevel) {
            previousDetailLevel?.takeIf { it !== level }?.tiles?.forEach(::clear)
            previousDetailLevel = currentDetailLevel
            currentDetailLevel = level
            clearTimer?.cancel()
            clearTimer = ClearPreviousDetailLevelTimer(CLEAR_PREVIOUS_DELAY, this).apply { start() }
        }
        val visible = Rect((scrollX / scale).toInt(), (scrollY / scale).toInt(),
            ceil((scrollX + width) / scale).toInt(), ceil((scrollY + height) / scale).toInt())
        val provider = bitmapProvider
        for (tile in level.tiles) {
            if (!Rect.intersects(tile.rect, visible)) {
                clear(tile)
            } else if (!paused && provider != null && tile.task == null && tile.bitmapRef?.get() == null) {
                tile.task = BitmapLoadTask(this, tile, provider).also(executor::execute)
            }
        }
        invalidate()
    }

    internal fun clearPreviousDetailLevel() {
        previousDetailLevel?.tiles?.forEach(::clear)
        previousDetailLevel = null
        invalidate()
    }

    /** The view rect on which the image pixels of rect are drawn. */
    fun getScaledScreenRect(rect: Rect) = Rect((rect.left * scale).toInt() - scrollX, (rect.top * scale).toInt() - scrollY,
        (rect.right * scale).toInt() - scrollX, (rect.bottom * scale).toInt() - scrollY)

    /** Scales so that rect (image pixels) fits the view and centres it. */
    fun scrollAndScaleTo(rect: Rect) {
        scaleTo(min(width / rect.width().toFloat(), height / rect.height().toFloat()))
        scrollTo((rect.exactCenterX() * scale - width / 2).toInt(), (rect.exactCenterY() * scale - height / 2).toInt())
    }

    /** Centres the view on (x, y) in the coordinates of defineBounds. */
    fun scrollToAndCenter(x: Double, y: Double) {
        val pixelX = (x - bounds[0]) / (bounds[2] - bounds[0]) * baseWidth * scale
        val pixelY = (y - bounds[1]) / (bounds[3] - bounds[1]) * baseHeight * scale
        scrollTo((pixelX - width / 2).toInt(), (pixelY - height / 2).toInt())
    }

    override fun onScaleChanged() = update()

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        update()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.scale(scale, scale)
        imageRect.set(0, 0, baseWidth, baseHeight)
        preview?.let { canvas.drawBitmap(it, null, imageRect, paint) }
        for (level in listOfNotNull(previousDetailLevel, currentDetailLevel)) {
            for (tile in level.tiles) {
                tile.bitmapRef?.get()?.let { canvas.drawBitmap(it, null, tile.rect, paint) }
            }
        }
        canvas.restore()
    }

    private fun clear(tile: Tile) {
        tile.task?.cancel()
        tile.task = null
        tile.bitmapRef = null
    }

    private companion object {
        const val TILE_SIZE = 512f
        const val CLEAR_PREVIOUS_DELAY = 1000L
    }
}

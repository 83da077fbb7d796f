/*
 * An image view that scales a preview image to fill its padded bounds and crops the overflow
 * around a focal point. load resolves a Preview to a classic or Micrio preview. Each branch sets
 * offsetX/offsetY and starts a Glide load into the view. The returned Observable emits once and
 * completes when the image is ready, or errors if the load fails. On every layout, setFrame builds
 * the image matrix from the drawable's intrinsic size, the padded view size and the offsets. Each
 * load starts with clear.
 */
package nl.elviza.mmt.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import nl.elviza.core.domain.ClassicImagePreview
import nl.elviza.core.domain.MicrioImagePreview
import nl.elviza.core.domain.Preview
import nl.elviza.mmt.R

import rx.Observable
import rx.subjects.AsyncSubject

/**
 * An imageview that extends [AppCompatImageView] that tries to match the offset/center defined in
 * [ClassicImagePreview.center].
 */
class CropPreviewView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    /**
     * Fraction of the drawable's spare width or height left before the visible window: 0 keeps the
     * left/top edge, 0.5 centres and 1 keeps the right/bottom edge.
     */
    var offsetX = 0.5f
    var offsetY = 0.5f

    init {
        setup()
    }

    private fun setup() {
        // MATRIX makes the view draw with the matrix built in setFrame instead of a built-in scale
        // type.
        scaleType = ImageView.ScaleType.MATRIX
    }

    /**
     * No drawable is passed here, so every call through load takes the Glide path.
     */
    fun load(
        preview: Preview?,
        useCrossFade: Boolean = true,
        imageDescription: String? = null
    ): Observable<Unit> = presentOrLoad(
        preview,
        useCrossFade = useCrossFade,
        imageDescription = imageDescription
    )

    private fun presentOrLoad(
        preview: Preview?,
        drawable: Drawable? = null,
        useCrossFade: Boolean,
        imageDescription: String?
    ): Observable<Unit> {
        // Runs before the null check, so even a null preview cancels the previous request first.
        clear()

        return when (preview) {
            null -> {
                // clear has just nulled the background, so the placeholder becomes the background
                // and the result emits at once.
                setBackgroundDrawable(context.getDrawable(R.drawable.image_placeholder))
                Observable.just(Unit)
            }
            is Preview.ClassicImage -> presentOrLoad(
                preview = preview.classicImagePreview,
                drawable = drawable,
                useCrossFade = useCrossFade,
                imageDescription = imageDescription
            )
            is Preview.MicrioImage -> presentOrLoad(
                preview = preview.micrioImagePreview,
                drawable = drawable,
                useCrossFade = useCrossFade,
                imageDescription = imageDescription
                    ?: preview.micrioImagePreview.imageTranscription
            )
        }
    }

    private fun presentOrLoad(
        imageUrl: String,
        drawable: Drawable? = null,
        useCrossFade: Boolean,
        imageDescription: String?
    ): Observable<Unit> {
        if (drawable == null) {
            // An AsyncSubject delivers its last value only after completion, so a subscriber that
            // arrives after the load still receives Unit or the error.
            val subject = AsyncSubject.create<Unit>()

            // With a null description the view's accessibility settings are left as they were.
            if (imageDescription != null) {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                contentDescription = imageDescription
            }

            val glideBuilder = Glide.with(context)
                    .load(imageUrl)
                    .error(R.drawable.image_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(object : RequestListener<String, GlideDrawable> {

                        // Returning false lets Glide continue its own failure handling, so the
                        // error placeholder is still shown.
                        override fun onException(e: Exception?,
                                                 model: String?,
                                                 target: Target<GlideDrawable>?,
                                                 isFirstResource: Boolean) = false.also {
                            subject.onError(e)
                        }

                        // Returning false lets Glide put the resource into the view itself; the
                        // subject then emits and completes.
                        override fun onResourceReady(resource: GlideDrawable?,
                                                     model: String?,
                                                     target: Target<GlideDrawable>?,
                                                     isFromMemoryCache: Boolean,
                                                     isFirstResource: Boolean) = false.also {
                            subject.onNext(Unit)
                            subject.onCompleted()
                        }
                    })

            if (!useCrossFade) {
                // dontAnimate turns off the cross-fade Glide applies by default.
                glideBuilder.dontAnimate()
            }

            glideBuilder.into(this)

            return subject
        } else {
            // A ready drawable is shown without Glide.
            setImageDrawable(drawable)
            return Observable.just(Unit)
        }
    }

    private fun presentOrLoad(
        preview: ClassicImagePreview,
        drawable: Drawable? = null,
        useCrossFade: Boolean,
        imageDescription: String?
    ): Observable<Unit> {
        // The classic preview's center becomes the crop offsets; for example, center (0.25, 0.5)
        // keeps the left part of a wide image in view.
        offsetX = preview.center.x.toFloat()
        offsetY = preview.center.y.toFloat()
        return presentOrLoad(
            imageUrl = preview.defaultImageUrl,
            drawable = drawable,
            useCrossFade = useCrossFade,
            imageDescription = imageDescription
        )
    }

    private fun presentOrLoad(
        preview: MicrioImagePreview,
        drawable: Drawable? = null,
        useCrossFade: Boolean,
        imageDescription: String?
    ): Observable<Unit> {
        // Micrio previews carry no center here, so the crop is centred.
        offsetX = 0.5f
        offsetY = 0.5f
        return presentOrLoad(
            imageUrl = preview.defaultImageUrl,
            drawable = drawable,
            useCrossFade = useCrossFade,
            imageDescription = imageDescription
        )
    }

    fun clear() {
        // Detaches any Glide request aimed at this view, so an older load cannot overwrite a newer
        // one.
        Glide.clear(this)
        setBackgroundColor(R.color.background_lichtgrijs)
        // After clear the view has no background.
        background = null
    }

    /**
     * The matrix is recomputed on each frame change, so the crop follows the current size and
     * drawable.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Uses the measured size minus padding, not the l/t/r/b arguments.
        val availableWidth = measuredWidth - paddingLeft - paddingRight
        val availableHeight = measuredHeight - paddingTop - paddingBottom

        val drawableWidth: Int
        val drawableHeight: Int

        val sendBack = drawable
        // Without a drawable both intrinsic sizes count as 0.
        if (sendBack != null) {
            drawableWidth = sendBack.intrinsicWidth
            drawableHeight = sendBack.intrinsicHeight
        } else {
            drawableHeight = 0
            drawableWidth = 0
        }

        // Compares aspect ratios by cross-multiplying. For a 400x300 area and an 800x400 drawable,
        // 300*800=240000 > 400*400=160000, so the drawable is relatively wider and the scale is
        // 300/400=0.75.
        val widthBound = availableHeight * drawableWidth > drawableHeight * availableWidth
        val scaleFactor = if (widthBound) {
            // Scale to available height, allowing cropping on the sides
            availableHeight / drawableHeight.toFloat()
        } else {
            // Scale to available width, allowing cropping on the top and bottom
            availableWidth / drawableWidth.toFloat()
        }
        // The visible window in drawable pixels: in the example, 400/0.75 ≈ 533.3 wide and
        // 300/0.75 = 400 tall.
        val croppedDrawableWidth = availableWidth.toFloat() / scaleFactor
        val croppedDrawableHeight = availableHeight.toFloat() / scaleFactor

        // Offset 0.5 gives 0.5*(800-533.3) ≈ 133.3 on x; on y the spare is 0, so the offset is 0.
        val croppedDrawableOffsetX = offsetX * (drawableWidth - croppedDrawableWidth)
        val croppedDrawableOffsetY = offsetY * (drawableHeight - croppedDrawableHeight)

        val croppedDrawableRect = RectF(
                croppedDrawableOffsetX,
                croppedDrawableOffsetY,
                croppedDrawableOffsetX + croppedDrawableWidth,
                croppedDrawableOffsetY + croppedDrawableHeight)
        val availableRect = RectF(0f, 0f, availableWidth.toFloat(), availableHeight.toFloat())
        val matrix = imageMatrix
        // The window and the view area share an aspect ratio, so FILL maps one onto the other
        // without distortion.
        matrix.setRectToRect(croppedDrawableRect, availableRect, Matrix.ScaleToFit.FILL)
        // Assigning back goes through setImageMatrix, so the view applies the matrix.
        imageMatrix = matrix

        // The matrix is in place before super handles the new frame.
        return super.setFrame(l, t, r, b)
    }
}

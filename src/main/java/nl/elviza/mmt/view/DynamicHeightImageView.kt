/*
 * An ImageView whose measured height is its width times heightRatio. The ratio comes from the
 * DynamicHeightImageView styleable, or from a classic preview on load. load clears the view, then
 * either sets the ratio and starts a Glide load for a classic preview, logs an error for a Micrio
 * preview, or does nothing more for null.
 */
package nl.elviza.mmt.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import nl.elviza.core.domain.ClassicImagePreview
import nl.elviza.core.domain.Preview
import nl.elviza.mmt.R

class DynamicHeightImageView(
        context: Context,
        attrs: AttributeSet
) : ImageView(context, attrs) {

    /**
     * The setter ignores an unchanged value; a change calls requestLayout so onMeasure runs with
     * the new ratio.
     */
    var heightRatio = 0f
        set(value) {
            if (field == value) {
                return
            }

            field = value
            requestLayout()
        }

    init {
        val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.DynamicHeightImageView,
                0, 0)

        try {
            // Reads index 0 of the styleable; the default 0 leaves normal measuring in place.
            heightRatio = a.getFloat(0, 0f)
        } finally {
            // Recycling in finally releases the typed array even if the read throws.
            a.recycle()
        }
    }

    fun load(preview: Preview?, width: Int = 800) {
        clear()

        when (preview) {
            is Preview.ClassicImage -> {
                load(preview = preview.classicImagePreview, width = width)
                return
            }
            is Preview.MicrioImage -> {
                Tolbaaken.log(
                    message = "MicrioImagePreview not implemented in DynamicHeightImageView",
                    level = TolbaakenLogLevel.Error
                )
                return
            }
            null -> return
        }
    }

    private fun load(preview: ClassicImagePreview, width: Int) {
        // The ratio is set before the Glide request, so the layout can size the view for the new
        // image.
        heightRatio = preview.heightRatio

        setBackgroundColor(ContextCompat.getColor(context, R.color.background_lichtgrijs))

        Glide.with(context)
                .load(preview.defaultImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this)
    }

    fun clear() {
        Glide.clear(this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.background_lichtgrijs))
        background = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A positive ratio overrides the height spec: a 800 px width with ratio 0.75 measures
        // 800x600. Otherwise ImageView measures normally.
        if (heightRatio > 0.0) {
            // set the image views size
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = (width * heightRatio).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}

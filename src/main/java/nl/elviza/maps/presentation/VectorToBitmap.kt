/*
 * Turns a drawable resource into a map BitmapDescriptor by drawing it once onto a new ARGB bitmap
 * of its own size.
 */
package nl.elviza.maps.presentation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

/**
 * Renders a (vector) drawable at its intrinsic size for the map, tinted with color when given.
 */
fun vectorToBitmap(context: Context, @DrawableRes id: Int, @ColorInt color: Int? = null): BitmapDescriptor {
    // mutate() gives this drawable its own state, so the tint below does not change other
    // drawables from the same resource; a missing resource throws IllegalArgumentException.
    val drawable = requireNotNull(ResourcesCompat.getDrawable(context.resources, id, null)).mutate()
    // The drawable needs a positive intrinsic width and height, since createBitmap throws for
    // sizes of zero or less.
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
    color?.let { DrawableCompat.setTint(drawable, it) }
    drawable.draw(Canvas(bitmap))
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

/*
 * Holds a drawable resource id plus optional icon and background colours, background alpha and
 * padding.
 */
package nl.elviza.maps.presentation

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class BitmapParameters(
    @DrawableRes val id: Int,
    @ColorInt val iconColor: Int? = null,
    @ColorInt val backgroundColor: Int? = null,
    val backgroundAlpha: Int = 168,
    val padding: Int = 0
)

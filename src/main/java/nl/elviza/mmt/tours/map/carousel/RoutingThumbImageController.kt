package nl.elviza.mmt.tours.map.carousel

import android.content.res.Resources

import kotlin.math.min

import nl.elviza.mmt.R

abstract class RoutingThumbImageController {
    /**
     * Thumb size is the carousel image height but never over 800 px. For example, a 1200 px dimen
     * gives 800 and a 300 px dimen gives 300.
     */
    companion object {
        /**
         * In order to not load excessively large images as thumbs in the carousel
         * use this function.
         */
        fun getMaxLongestWidth(resources: Resources)
            = min(resources.getDimensionPixelSize(R.dimen.carousel_stop_image_height), 800)
    }
}

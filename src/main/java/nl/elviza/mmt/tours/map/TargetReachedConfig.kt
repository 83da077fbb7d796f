/*
 * Serializable carousel settings for a reached target; the image icon and the popup default to
 * null when omitted.
 */
package nl.elviza.mmt.tours.map

import java.io.Serializable

data class TargetReachedConfig(
        val carouselSubtitle: String,
        val carouselBottomTitle: String,
        val carouselIsClickable: Boolean,
        val carouselImageIcon: Int? = null,
        val targetReachedPopupConfig: TargetReachedPopupConfig? = null
) : Serializable

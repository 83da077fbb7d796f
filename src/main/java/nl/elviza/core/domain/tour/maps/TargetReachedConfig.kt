/*
 * Groups carousel texts, a clickable flag, an optional icon and optional popup settings into one
 * Java-serializable value.
 */
package nl.elviza.core.domain.tour.maps

import java.io.Serializable

data class TargetReachedConfig(
    val carouselSubtitle: String,
    private val carouselBottomTitle: String,
    private val carouselIsClickable: Boolean,
    val carouselImageIcon: Int? = null,
    private val targetReachedPopupConfig: TargetReachedPopupConfig? = null,
) : Serializable

/*
 * Holds a popup message and an optional icon as a Java-serializable value.
 */
package nl.elviza.core.domain.tour.maps

import java.io.Serializable

data class TargetReachedPopupConfig(
    private val targetReachedPopupMessage: String,
    private val targetReachedPopupIcon: Int?,
) : Serializable

/*
 * Serializable popup message and nullable icon, carried in TargetReachedConfig's optional popup
 * field.
 */
package nl.elviza.mmt.tours.map

import java.io.Serializable

data class TargetReachedPopupConfig(
        val targetReachedPopupMessage: String,
        val targetReachedPopupIcon: Int?
) : Serializable

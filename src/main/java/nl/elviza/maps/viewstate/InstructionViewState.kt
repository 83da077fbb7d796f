/*
 * Describes one instruction page: a title plus an optional room name, image, overlay icon and
 * dismiss action label.
 */
package nl.elviza.maps.viewstate

import androidx.annotation.DrawableRes

data class InstructionViewState(
    val title: String,
    val destinationRoomName: String? = null,
    val imageUrl: String? = null,
    @DrawableRes val imageOverlayIcon: Int? = null,
    private val hasLocationEntryButton: Boolean = false,
    val dismissActionDescription: String? = null
) {
    /**
     * True only when a dismiss description is given.
     */
    val hasDismissAction = dismissActionDescription != null
}

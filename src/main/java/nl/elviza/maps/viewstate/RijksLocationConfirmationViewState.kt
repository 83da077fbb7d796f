/*
 * Describes the room confirmation overlay: a room name and whether it shows.
 */
package nl.elviza.maps.viewstate

data class RijksLocationConfirmationViewState(val roomName: String, val showOverlay: Boolean) {
    companion object {
        /**
         * Shared hidden state, with an empty room name and the overlay off.
         */
        val HIDDEN = RijksLocationConfirmationViewState("", false)
    }
}

/*
 * Pairs transcription text with a flag saying whether it holds HTML.
 */
package nl.elviza.mmt.tours.browser.viewdata

data class TourPageTranscription(
    val text: String,
    val isHtml: Boolean
)

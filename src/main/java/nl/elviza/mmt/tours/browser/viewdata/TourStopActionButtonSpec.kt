/*
 * Lists the action buttons a tour stop can show, each with its label. ShowMap is never
 * highlighted, ShowTranscription is unhighlighted unless told otherwise, and DiscoverMore makes
 * the caller choose.
 */
package nl.elviza.mmt.tours.browser.viewdata

sealed class TourStopActionButtonSpec(
    open val isHighlighted: Boolean
) {
    data class ShowMap(val buttonText: String) : TourStopActionButtonSpec(isHighlighted = false)
    data class ShowTranscription(
        val buttonText: String,
        override val isHighlighted: Boolean = false
    ) : TourStopActionButtonSpec(isHighlighted)

    data class DiscoverMore(
        val buttonText: String,
        override val isHighlighted: Boolean
    ) : TourStopActionButtonSpec(isHighlighted)
}

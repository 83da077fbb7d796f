/*
 * Turns a domain Stop into a search-result row, copying its ids, image and title and keeping the
 * Stop itself as the click payload.
 */
package nl.elviza.mmt.tours.goTo.result.vm

import java.util.Locale

import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.Stop

data class SearchResultStopItemViewState(
    val searchQuery: String,
    val stopId: String,
    val stopObjectNumber: String?,
    val stopMmt: String?,
    val preview: Preview?,
    val title: String?,
    val spaceTitle: String,
    val showAudioIcon: Boolean,
    val clickPayLoad: Stop
) : SearchResultItemViewState() {
    companion object {
        fun fromStop(
            searchQuery: String,
            stop: Stop
        ): SearchResultStopItemViewState {
            // The audio icon shows only for a non-blank mmtCode; a null or whitespace-only code
            // gives false.
            return SearchResultStopItemViewState(
                searchQuery = searchQuery,
                stopId = stop.guid,
                stopObjectNumber = stop.objectNumber,
                stopMmt = stop.mmtCode,
                preview = stop.image,
                title = stop.title,
                spaceTitle = stop.roomName?.replaceFirstChar {
                    // Only a lowercase first character is title-cased, in the default locale, so
                    // "hall 3" becomes "Hall 3"; a null room name gives an empty string.
                    if (it.isLowerCase()) it.titlecase(
                        Locale.getDefault()
                    ) else it.toString()
                } ?: "",
                showAudioIcon = stop.mmtCode?.isNotBlank() ?: false,
                clickPayLoad = stop
            )
        }
    }
}

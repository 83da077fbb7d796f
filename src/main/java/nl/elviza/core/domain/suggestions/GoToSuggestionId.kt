/*
 * Pairs a tour and stop with the title shown for that suggestion.
 */
package nl.elviza.core.domain.suggestions

data class GoToSuggestionId(val tourId: String, val stopId: String, val title: GoToSuggestionTranslatedTitle)

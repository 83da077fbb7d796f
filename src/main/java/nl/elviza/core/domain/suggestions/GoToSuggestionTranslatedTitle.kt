/*
 * Picks the Dutch or English title by locale language, using English for every other language.
 */
package nl.elviza.core.domain.suggestions

import java.util.Locale

data class GoToSuggestionTranslatedTitle(
    private val nl: String,
    private val en: String
) {
    fun translated(preferredLocale: Locale): String = when {
        preferredLocale.language == "nl" -> nl
        preferredLocale.language == "en" -> en
        else -> en
    }
}

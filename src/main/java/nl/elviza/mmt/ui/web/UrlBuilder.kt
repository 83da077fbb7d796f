/*
 * Builds the museum website URLs for the tickets and FAQ pages in a chosen language, each tagged
 * with source=MuseumApp.
 */
package nl.elviza.mmt.ui.web

import android.net.Uri
import nl.elviza.core.services.json.FaqLanguage
import nl.elviza.core.services.json.TicketsLanguage

class UrlBuilder {

    /**
     * TicketsLanguage enters the path through its string form.
     */
    fun buildTicketsWebURI(ticketsLanguage: TicketsLanguage): Uri = "https://www.museum.example/$ticketsLanguage/tickets?source=MuseumApp"
        .toWebUri()

    fun buildFaqWebURI(faqLanguage: FaqLanguage): Uri {
        val faqLanguagePart = when (faqLanguage) {
            FaqLanguage.nl -> "nl/app/veelgestelde-vragen"
            // Both en and uk lead to the English FAQ page, and the veelgestelde-vragen segment is
            // the same for every language.
            FaqLanguage.en, FaqLanguage.uk -> "en/app/veelgestelde-vragen"
            FaqLanguage.de -> "de/app/veelgestelde-vragen"
            FaqLanguage.fr -> "fr/app/veelgestelde-vragen"
            FaqLanguage.es -> "es/app/veelgestelde-vragen"
            FaqLanguage.pt -> "pt/app/veelgestelde-vragen"
            FaqLanguage.it -> "it/app/veelgestelde-vragen"
            FaqLanguage.ru -> "ru/app/veelgestelde-vragen"
            FaqLanguage.ja -> "ja/app/veelgestelde-vragen"
            FaqLanguage.zh -> "zh/app/veelgestelde-vragen"
        }

        return "https://www.museum.example/$faqLanguagePart?source=MuseumApp"
            .toWebUri()
    }

    /**
     * Parses the string and rebuilds it with Uri.Builder, so a new Uri is made from the parsed
     * parts.
     */
    private fun String.toWebUri() = Uri.parse(this).buildUpon().build()

}

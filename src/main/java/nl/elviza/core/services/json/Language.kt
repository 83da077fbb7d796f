/*
 * Maps a Locale's language code to the language enums of several services, and turns some of those
 * enums back into Locales. Each getter picks its value by exact match on the Locale's language
 * string, with Dutch sign language matched as "sgn-nl". Any code that is not listed falls back to
 * the English value, and the tickets and collection mappings list far fewer codes than the others.
 * The feature checks combine these mappings with the per-feature sets from SupportedLanguages.
 */
package nl.elviza.core.services.json

import android.content.res.Resources
import java.util.Locale
import nl.elviza.core.R

/**
 * Builds a Locale whose language is the value's string form.
 */
val SupportedLanguage.locale: Locale
    get() = Locale(this.toString())

// Dutch sign language is shown with the app's own label
fun Locale.getRijksDisplayLanguage(resources: Resources, locale: Locale) = when  {
    language == "sgn-nl" -> resources.getString(R.string.dutch_sign_language_label)
    else -> getDisplayLanguage(locale)
}

/**
 * For example, a Polish locale ("pl") is not listed, so it maps to SupportedLanguage.en.
 */
fun Locale.getSupportedLanguage() = when (language) {
  "sgn-nl" -> SupportedLanguage.sgn_nl
  "de" -> SupportedLanguage.de
  "en" -> SupportedLanguage.en
  "es" -> SupportedLanguage.es
  "fr" -> SupportedLanguage.fr
  "it" -> SupportedLanguage.it
  "ja" -> SupportedLanguage.ja
  "nl" -> SupportedLanguage.nl
  "pt" -> SupportedLanguage.pt
  "ru" -> SupportedLanguage.ru
  "uk" -> SupportedLanguage.uk
  "zh" -> SupportedLanguage.zh
  else -> SupportedLanguage.en
}

/**
 * Unlisted languages become en first, so any locale counts as supported whenever the feature's set
 * contains en. For example, "pl" passes if en is in the set.
 */
fun ApplicationFeature.isLocaleSupported(locale: Locale) =
    SupportedLanguages.get(this).contains(locale.getSupportedLanguage())

fun searchByNumberSupportedLanguages() = SupportedLanguages.get(ApplicationFeature.SearchByNumber)
fun tourSearchSupportedLanguages() = SupportedLanguages.get(ApplicationFeature.TourSearch)

/**
 * Unlike isLocaleSupported, this compares the raw language with the string form of each supported
 * value, with no English fallback.
 */
fun Locale.isSearchByNumberLanguage() = searchByNumberSupportedLanguages().map { "$it" }.contains(language)
fun Locale.isTourSearchLanguage() = tourSearchSupportedLanguages().map { "$it" }.contains(language)

val TourLanguage.locale: Locale
    get() = Locale(this.toString())

fun Locale.getTicketsLanguage() = when {
    language == "sgn-nl" || language == "nl" -> TicketsLanguage.nl
    language == ("fr") -> TicketsLanguage.fr
    language == ("de") -> TicketsLanguage.de
    else -> TicketsLanguage.en
}

fun Locale.getFaqLanguage() = when (language) {
    "sgn-nl" -> FaqLanguage.nl
    "de" -> FaqLanguage.de
    "en" -> FaqLanguage.en
    "es" -> FaqLanguage.es
    "fr" -> FaqLanguage.fr
    "it" -> FaqLanguage.it
    "ja" -> FaqLanguage.ja
    "nl" -> FaqLanguage.nl
    "pt" -> FaqLanguage.pt
    "ru" -> FaqLanguage.ru
    "uk" -> FaqLanguage.uk
    "zh" -> FaqLanguage.zh
    else -> FaqLanguage.en
}

fun Locale.getTourApiLanguage() = when (language) {
    "sgn-nl" -> TourLanguage.sgn_nl
    "de" -> TourLanguage.de
    "en" -> TourLanguage.en
    "es" -> TourLanguage.es
    "fr" -> TourLanguage.fr
    "it" -> TourLanguage.it
    "ja" -> TourLanguage.ja
    "nl" -> TourLanguage.nl
    "pt" -> TourLanguage.pt
    "ru" -> TourLanguage.ru
    "uk" -> TourLanguage.uk
    "zh" -> TourLanguage.zh
    else -> TourLanguage.en
}

/**
 * Sign language has no OS value of its own, so it maps to Dutch, as in the FAQ mapping.
 */
fun Locale.getOsLanguage() = when (language) {
    "sgn-nl" -> OSLanguage.nl
    "de" -> OSLanguage.de
    "en" -> OSLanguage.en
    "es" -> OSLanguage.es
    "fr" -> OSLanguage.fr
    "it" -> OSLanguage.it
    "ja" -> OSLanguage.ja
    "nl" -> OSLanguage.nl
    "pt" -> OSLanguage.pt
    "ru" -> OSLanguage.ru
    "uk" -> OSLanguage.uk
    "zh" -> OSLanguage.zh
    else -> OSLanguage.en
}

val OSLanguage.locale: Locale
    get() = Locale(this.toString())

fun Locale.getCollectionApiLanguage() = when (language) {
    "sgn-nl", "nl" -> CollectionLanguage.nl
    else -> CollectionLanguage.en
}

/**
 * This function and the extension above would both compile to a static method named
 * getCollectionApiLanguage taking one Locale, so the JVM name is changed to keep their signatures
 * apart.
 */
@JvmName("collectionApiLanguageOf")
fun getCollectionApiLanguage(locale: Locale) = locale.getCollectionApiLanguage()

val Locale.osLanguage: String
    get() = getOsLanguage().toString()

fun getLocale(language: String): Locale = Locale(language)

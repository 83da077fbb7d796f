package nl.elviza.core.services.json

/**
 * Supported Tour languages
 *
 * nl: Dutch
 * en: English
 * de: German
 * fr: French
 * es: Spanish
 * pt: Portuguese
 * it: Italian
 * ru: Russian
 * zh: Chinese
 * ja: Japanese
 * uk: Ukrainian
 * sgn_nl: Dutch Sign Language
 *
 */
enum class TourLanguage(private val languageCode: String? = null) {
    nl,
    en,
    de,
    fr,
    es,
    pt,
    it,
    ru,
    zh,
    ja,
    uk,
    /**
     * A hyphen is not allowed in a Kotlin identifier, so the wire code is given explicitly.
     */
    sgn_nl("sgn-nl");

    /**
     * Entries without a code print their enum name, e.g. en gives "en" while sgn_nl gives
     * "sgn-nl".
     */
    override fun toString(): String = languageCode ?: super.toString()
}

/*
 * Language codes; toString gives the enum name, or the explicit code when set, so sgn_nl prints as
 * sgn-nl.
 */
package nl.elviza.core.services.json

enum class SupportedLanguage (private val languageCode: String? = null) {
  nl,
  en,
  de,
  fr,
  es,
  pt,
  it,
  ja,
  ru,
  zh,
  uk,
  sgn_nl("sgn-nl");

  override fun toString(): String {
    return languageCode ?: super.toString()
  }
}

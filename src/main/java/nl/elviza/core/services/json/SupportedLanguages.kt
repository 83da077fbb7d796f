/*
 * Lists the languages offered per application feature, in display order beginning with en then nl.
 * Home and Tours share all twelve codes, Faq omits sgn_nl, and TourSearch and Collection offer
 * only en and nl. Each call returns a fresh list.
 */
package nl.elviza.core.services.json

import nl.elviza.core.services.json.SupportedLanguage.*

abstract class SupportedLanguages {
  companion object {
    fun get(feature: ApplicationFeature): List<SupportedLanguage> {
      return when (feature) {
        ApplicationFeature.Home -> listOf(en, nl, fr, de, es, pt, it, ja, ru, zh, sgn_nl, uk)
        ApplicationFeature.Tours -> listOf(en, nl, fr, de, es, pt, it, ja, ru, zh, sgn_nl, uk)
        ApplicationFeature.Faq -> listOf(en, nl, fr, de, es, pt, it, ja, ru, zh, uk)
        ApplicationFeature.SearchByNumber -> listOf(en, nl, fr, de, es, pt, it, ja, zh)
        ApplicationFeature.Tickets -> listOf(en, nl, fr, de, uk)
        ApplicationFeature.TourSearch -> listOf(en, nl)
        ApplicationFeature.Collection -> listOf(en, nl)
      }
    }
  }
}

/*
 * Supplies the current locale by returning RijksService's preferred locale.
 */
package nl.elviza.mmt

import java.util.Locale
import nl.q42.movin_manager.LanguageProvider
import nl.elviza.core.services.RijksService

class UserLanguageProvider(private val rijksService: RijksService) : LanguageProvider {
    override fun getCurrentLocale() = rijksService.preferredLocale
}

/*
 * Produces a context whose configuration uses the user's preferred locale from rijksService, which
 * it reaches by delegating the module interfaces to the shared injector.
 */
package nl.elviza.mmt

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList

import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.services.json.getLocale
import nl.elviza.core.services.json.osLanguage

/**
 * Wrapper to apply the user's preferred locale to a context.
 */
class LocaleContextWrapper :
    AppModule by injector, ServicesModule by injector,
	MediaCacheURLModule by injector,
    TourSearchModule by injector, UserRouteModule by injector, ForYouModule by injector, RouteEditorModule by injector,
	TourProgressModule by injector,
    MapsModule by injector
{
    // Returns null for a null context; otherwise returns a new configuration context, leaving the
    // passed context untouched.
    fun wrap(context: Context?): Context? {
        return when(context) {
            null -> return null
            else -> {
                val language: String = rijksService.preferredLocale.osLanguage
                val locale = getLocale(language)

                // Works on a copy of the current configuration so the original context's resources
                // are not modified.
                val config = Configuration(context.resources.configuration)
                config.setLocale(locale)

                val updatedLocale = LocaleList(locale)
                // Also changes the process-wide default LocaleList, so code reading the default
                // locale sees the preferred one, not only the returned context.
                LocaleList.setDefault(updatedLocale)

                config.setLocales(updatedLocale)
                config.setLocale(locale)

                // Resources obtained from the returned context resolve strings and formats with
                // the chosen locale.
                context.createConfigurationContext(config)
            }
        }
    }
}

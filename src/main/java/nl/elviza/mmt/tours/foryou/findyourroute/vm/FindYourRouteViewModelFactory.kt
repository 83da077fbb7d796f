/*
 * Creates FindYourRouteViewModel from the use cases, analytics logger and language given to it,
 * along with the SavedStateHandle that AbstractSavedStateViewModelFactory builds from the owner's
 * saved state, so the selected answers can be restored when the view model is created again.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.vm

import android.os.Bundle

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.domain.tour.find.route.FindYourRouteUseCases
import nl.elviza.core.services.json.TourLanguage

class FindYourRouteViewModelFactory(
    private val findYourRouteUseCases: FindYourRouteUseCases,
    private val rijksAnal: RijksAnalyticsLogger,
    private val language: TourLanguage,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    /**
     * Key and modelClass are not checked; each call builds a new FindYourRouteViewModel and casts
     * it to T.
     */
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        return FindYourRouteViewModel(
            findYourRouteUseCases = findYourRouteUseCases,
            rijksAnal = rijksAnal,
            language = language,
            stateStoreForUIHandler = handle,
        ) as T
    }

    companion object
}

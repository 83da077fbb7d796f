/*
 * Creates the route editor view model through the saved-state factory base, so the model receives
 * a SavedStateHandle tied to the given owner and default arguments. The use cases, analytics
 * logger, language, route id and title are fixed when the factory is constructed and are passed to
 * every view model it creates.
 */
package nl.elviza.mmt.route.editor.vm

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.domain.tour.editor.RouteEditorUseCases
import nl.elviza.core.domain.tour.route.UserRouteUseCases
import nl.elviza.core.services.json.TourLanguage

class RouteEditorViewModelFactory(private val routeEditorUseCases: RouteEditorUseCases,
                                  private val rijksAnal: RijksAnalyticsLogger,
                                  private val userRouteUseCases: UserRouteUseCases,
                                  private val language: TourLanguage,
                                  private val routeIdNumber: Int,
                                  private val routeTitle: String,
                                  owner: SavedStateRegistryOwner,
                                  defaultArgs: Bundle?) : AbstractSavedStateViewModelFactory(owner, defaultArgs)
{
    /**
     * Builds a RouteEditorViewModel whatever the key and modelClass are, passing the user route
     * use cases before the analytics logger, and casts the result to the requested type.
     */
    override fun <T : ViewModel> create(key: String,
                                        modelClass: Class<T>,
                                        handle: SavedStateHandle): T

            = RouteEditorViewModel( routeEditorUseCases, userRouteUseCases, rijksAnal, language, handle, routeIdNumber, routeTitle ) as T

    companion object
}

/*
 * Publishes navigation requests through a LiveData that observers watch; each request is wrapped
 * in a new Event and, being set via value, must be sent from the main thread.
 */
package nl.elviza.core.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import nl.elviza.core.common.Event

class TourNavigator {

    private val _navigationRequestEvents: MutableLiveData<Event<TourNavigationRequest>> = MutableLiveData()
    val navigationRequestEvents: LiveData<Event<TourNavigationRequest>> get() = _navigationRequestEvents

    fun requestNavigation(request: TourNavigationRequest) {
        _navigationRequestEvents.value = Event(request)
    }
}

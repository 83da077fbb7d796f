/*
 * Publishes the tours home as a ViewState flow: building the view model starts a load, which sets
 * Loading and then the result of rijksService.tourHome, mapped through
 * ToursHomeViewState.fromTourHome.
 */
package nl.elviza.mmt.tours.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import nl.elviza.core.common.actionresult.continueWith
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.Injector
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.SwitchingVM
import nl.elviza.mmt.ViewState
import nl.elviza.mmt.injector
import nl.elviza.mmt.mapToViewState

/**
 * Loads the tours home in the preferred language, as [ToursHomeViewState].
 */
class ToursHomeViewModel : RxViewModel(), SwitchingVM, Injector by injector {

    /**
     * Starts as Loading, so collectors see a state before the first request returns.
     */
    private val _uiState = MutableStateFlow<ViewState>(ViewState.Loading())
    override val uiFlow: Flow<ViewState>
        get() = _uiState.asStateFlow()

    init {
        load()
    }

    override fun load() {
        // Each call launches a new coroutine and earlier ones keep running, so the last one to
        // finish sets the state.
        viewModelScope.launch {
            _uiState.value = ViewState.Loading()
            _uiState.value = rijksService.tourHome(
                rijksService.preferredLocale.getTourApiLanguage(),
                tourLabelsProvider = tourLabelsProvider,
                persistentService = persistentService,
            ).continueWith { ToursHomeViewState.fromTourHome(it) }.mapToViewState()
        }
    }

    /**
     * Running loads end only when viewModelScope is cancelled as the view model is cleared.
     */
    override fun cancel() {}
}

/*
 * Runs a suspend loader in viewModelScope and exposes its outcome as a StateFlow of ViewState.
 * Loading starts as soon as the view model is constructed, and refresh() simply loads again. Each
 * load sets Loading, then either Success with the result or Error with the exception, which is
 * logged.
 */
package nl.elviza.mmt.waterfall

import androidx.lifecycle.viewModelScope
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.SwitchingVM
import nl.elviza.mmt.ViewState

class WaterfallViewModel(
    private val loader: suspend () -> ActionResult<*>
) : RxViewModel(), SwitchingVM {
    /**
     * Starts as Loading, so collectors see a loading state before the first coroutine runs.
     */
    private val _uiState: MutableStateFlow<ViewState> = MutableStateFlow(ViewState.Loading())
    override val uiFlow: Flow<ViewState>
        get() = _uiState.asStateFlow()

    init {
        load()
    }

    override fun load() {
        // Each call launches its own coroutine. Overlapping calls each write their states, so the
        // final value comes from whichever finishes last.
        viewModelScope.launch {
            _uiState.value = ViewState.Loading()
            _uiState.value = when (val loadResult = loader()) {
                is ActionResult.Success -> {
                    ViewState.Success(loadResult.result)
                }
                is ActionResult.Error -> {
                    Tolbaaken.logger?.let { logger ->
                        Tolbaaken.log(
                            logger,
                            null,
                            "Error loading data in Waterfall VM",
                            loadResult.exception,
                            TolbaakenLogLevel.Error
                        )
                    }
                    ViewState.Error(loadResult.exception)
                }
            }
        }
    }

    fun refresh() {
        load()
    }

    override fun cancel() {
    }
}

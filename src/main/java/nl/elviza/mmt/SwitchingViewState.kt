/*
 * Bridges a SwitchingVM's state flow to LiveData: every state goes to states, and the value of
 * each success goes to values. Nothing is published until launchInLifecycle is called, and
 * collection stops when the given scope is cancelled. Cancel and retry are passed straight to the
 * view model.
 */
package nl.elviza.mmt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SwitchingViewState(
    private val switchingVM: SwitchingVM,
    val canRetry: Boolean
) {
    private val statesMutable = MutableLiveData<ViewState>()
    private val valuesMutable = MutableLiveData<Any?>()

    val states: LiveData<ViewState> = statesMutable
    val values: LiveData<Any?> = valuesMutable

    /**
     * Collects [SwitchingVM.uiFlow] in the given [lifeCycleScope] and publishes every state,
     * and the value of every successful state.
     *
     * @param lifeCycleScope [LifecycleOwner.getLifecycleScope]
     */
    fun launchInLifecycle(lifeCycleScope: CoroutineScope) {
        switchingVM.uiFlow
            .onEach { state ->
                statesMutable.safeSetValue(state)
                // Loading and Error leave values unchanged, so observers of values keep the last
                // successful value.
                if (state is ViewState.Success) {
                    valuesMutable.safeSetValue(state.value)
                }
            }
            .launchIn(lifeCycleScope)
    }

    fun cancel() {
        switchingVM.cancel()
    }

    fun retry() {
        switchingVM.retry()
    }
}

package nl.elviza.mmt

import kotlinx.coroutines.flow.Flow

interface SwitchingVM {

    fun cancel()

    fun load()

    /** Retrying just calls load again. */
    fun retry() = load()

    val uiFlow: Flow<ViewState>
}

/*
 * Bridges Rx sources to the flow-based SwitchingVM: each load publishes Loading, then Success or
 * Error, into one state flow that the UI collects once a first state exists.
 */
package nl.elviza.mmt

import androidx.lifecycle.LifecycleOwner
import nl.elviza.core.extensions.BehaviorRelay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import rx.Observable
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers

/** A SwitchingVM fed by Rx: load subscribes to a Single or an Observable (retry subscribes again); value and error set a state. */
class RxSwitchingVM<T>(private val viewModel: RxViewModel, val canRetry: Boolean) : SwitchingVM {
    /**
     * Starts as null, so uiFlow emits nothing until the first load, value or error.
     */
    private val states = MutableStateFlow<ViewState?>(null)
    private var source: Observable<out T>? = null
    private var subscription: Subscription? = null
    override val uiFlow = states.filterNotNull()
    /** The last value loaded or set. */
    val values = BehaviorRelay<T>()

    fun load(single: Single<T>) = load(single.toObservable())

    fun load(observable: Observable<out T>) {
        source = observable
        load()
    }

    /**
     * Unsubscribes any running load first, so an older result cannot overwrite the new state; with
     * no source set, the state stays as it was.
     */
    override fun load() {
        cancel()
        val source = source ?: return
        states.value = ViewState.Loading()
        // An Observable that emits several times sets a new Success and relay value for each
        // emission.
        subscription = source.subscribeOn(Schedulers.io())
            .subscribe({ values.call(it); states.value = ViewState.Success(it) }, { states.value = ViewState.Error(it) })
            .unsubscribeOnClear(viewModel)
    }

    /**
     * Does not cancel a running load; that load's next result replaces this state.
     */
    fun value(value: T) { values.call(value); states.value = ViewState.Success(value) }

    fun error(error: Throwable) { states.value = ViewState.Error(error) }

    override fun cancel() { subscription?.unsubscribe() }
}

fun <T> RxViewModel.switchingViewState(canRetry: Boolean = true) = RxSwitchingVM<T>(this, canRetry)

/**
 * Wraps this with its canRetry flag in a SwitchingViewState and hands it to an observer bound to
 * lifecycleOwner.
 */
fun <T> RxSwitchingVM<T>.withProgressAndErrorPresenter(
    lifecycleOwner: LifecycleOwner,
    retryOnSwipeDismiss: Boolean = false,
    onErrorCallback: (String) -> Unit
) = SwitchingViewStateObserver<T>(lifecycleOwner, SwitchingViewState(this, canRetry), retryOnSwipeDismiss, onErrorCallback)

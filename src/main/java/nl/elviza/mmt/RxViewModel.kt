/*
 * Ties Rx subscriptions to a ViewModel's life. A behavior relay starts at CREATE and receives
 * CLEAR in onCleared, and the RxLifecycle transformers built on it complete bound streams once
 * CLEAR arrives.
 */
package nl.elviza.mmt

import androidx.lifecycle.ViewModel
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.LifecycleTransformer
import com.trello.rxlifecycle.RxLifecycle
import nl.elviza.core.extensions.BehaviorRelay
import rx.Observable

abstract class RxViewModel : ViewModel(), LifecycleProvider<ViewModelEvent> {
    private val lifecycleRelay = BehaviorRelay(ViewModelEvent.CREATE)

    override fun <T> bindUntilEvent(event: ViewModelEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleRelay, event)
    }

    override fun lifecycle(): Observable<ViewModelEvent> = lifecycleRelay.asObservable()

    /**
     * VIEW_MODEL_LIFECYCLE picks CLEAR as the end event while the last event is CREATE, and it
     * refuses bindings made after CLEAR.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> = RxLifecycle.bind(lifecycleRelay, VIEW_MODEL_LIFECYCLE)

    override fun onCleared() {
        lifecycleRelay.call(ViewModelEvent.CLEAR)
        super.onCleared()
    }
}

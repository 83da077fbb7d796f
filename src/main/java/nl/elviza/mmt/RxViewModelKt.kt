/*
 * Tells RxLifecycle which ViewModel event ends a binding. It also adds an extension that ends a
 * subscription when a provider reports CLEAR.
 */
@file:JvmName("RxViewModelKt")

package nl.elviza.mmt

import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.OutsideLifecycleException
import nl.elviza.core.extensions.unsubscribeOn
import rx.Subscription
import rx.functions.Func1

/**
 * Maps the last [ViewModelEvent] to the event that ends a binding.
 */
internal val VIEW_MODEL_LIFECYCLE: Func1<ViewModelEvent, ViewModelEvent> = Func1 { lastEvent ->
    when (lastEvent) {
        // A binding made during CREATE lasts until CLEAR.
        ViewModelEvent.CREATE -> ViewModelEvent.CLEAR
        // Once CLEAR has been emitted the ViewModel is finished, so a new binding fails at once.
        ViewModelEvent.CLEAR -> throw OutsideLifecycleException("Cannot bind to ViewModel lifecycle when outside of it.")
        else -> throw UnsupportedOperationException("Binding to " + lastEvent + " not yet implemented")
    }
}

fun Subscription.unsubscribeOnClear(lifecycleProvider: LifecycleProvider<ViewModelEvent>): Subscription {
    // Passes CLEAR as the event that ends this subscription and returns what unsubscribeOn
    // returns.
    return unsubscribeOn(lifecycleProvider, ViewModelEvent.CLEAR)
}

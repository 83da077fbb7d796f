/*
 * Ties a subscription's lifetime to a lifecycle event or to a view detaching, and turns a
 * Transition's listener callbacks into an Observable of TransitionEvent values.
 */
package nl.elviza.core.extensions

import android.transition.Transition
import android.view.View
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.RxLifecycleAndroid
import rx.Emitter
import rx.Observable
import rx.Subscription
import rx.lang.kotlin.subscribeBy
import rx.subscriptions.CompositeSubscription

/**
 * This subscription is unsubscribed once the provider reaches event, and unsubscribing the
 * returned composite also ends both this subscription and the watcher.
 */
fun <E : Any> Subscription.unsubscribeOn(provider: LifecycleProvider<E>, event: E) =
    unsubscribeWithTransformer(provider.bindUntilEvent(event))

fun Subscription.unsubscribeOnDetach(view: View) =
    unsubscribeWithTransformer(RxLifecycleAndroid.bindView<Any>(view))

// The never-ending stream only completes through the transformer, which then unsubscribes this subscription.
private fun Subscription.unsubscribeWithTransformer(
    transformer: Observable.Transformer<Any, Any>
): Subscription = Observable.never<Any>()
    .compose(transformer)
    .subscribeBy(onCompleted = ::unsubscribe)
    .let { composite -> CompositeSubscription(this, composite) }

/**
 * Each listener callback emits its matching event, and the stream never completes by itself. With
 * LATEST backpressure, a slow subscriber only gets the newest pending event.
 */
fun Transition.events(): Observable<TransitionEvent> = Observable.create({ subscriber ->
    val listener: Transition.TransitionListener = object : Transition.TransitionListener {
        override fun onTransitionEnd(transition: Transition) {
            subscriber.onNext(TransitionEvent.END)
        }

        override fun onTransitionResume(transition: Transition) {
            subscriber.onNext(TransitionEvent.RESUME)
        }

        override fun onTransitionPause(transition: Transition) {
            subscriber.onNext(TransitionEvent.PAUSE)
        }

        override fun onTransitionCancel(transition: Transition) {
            subscriber.onNext(TransitionEvent.CANCEL)
        }

        override fun onTransitionStart(transition: Transition) {
            subscriber.onNext(TransitionEvent.START)
        }
    }
    addListener(listener)

    // Removing the listener on unsubscribe stops the transition from keeping a reference to the
    // subscriber.
    subscriber.setCancellation { removeListener(listener) }
}, Emitter.BackpressureMode.LATEST)

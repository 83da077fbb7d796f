package nl.elviza.mmt.extensions

import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Extension function to add a subscription to a CompositeSubscription
 */
fun Subscription.addTo(compositeSubscription: CompositeSubscription) = compositeSubscription.add(this)

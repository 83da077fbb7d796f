/*
 * Generic factory functions that let callers write BehaviorRelay<T>() or PublishRelay<T>() instead
 * of the static create calls.
 */
package nl.elviza.core.extensions

import com.jakewharton.rxrelay.BehaviorRelay
import com.jakewharton.rxrelay.PublishRelay

fun <T> BehaviorRelay(): BehaviorRelay<T> {
    return BehaviorRelay.create()
}

fun <T> BehaviorRelay(value: T): BehaviorRelay<T> {
    return BehaviorRelay.create(value)
}

fun <T> PublishRelay(): PublishRelay<T> {
    return PublishRelay.create()
}

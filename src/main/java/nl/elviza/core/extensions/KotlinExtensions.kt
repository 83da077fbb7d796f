package nl.elviza.core.extensions

import android.util.Base64
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Identity; makes a `when` used as a statement exhaustive.
 */
fun <T> T.exhaustive(): T = this

operator fun CompositeSubscription.plusAssign(subscription: Subscription) = add(subscription)

fun String.base64(): String = Base64.encodeToString(toByteArray(), Base64.NO_WRAP)

fun String.nullWhenBlank(): String? = ifBlank { null }

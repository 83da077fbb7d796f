package nl.elviza.mmt.extensions

import androidx.lifecycle.LiveData
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Extension function to add a subscription to a CompositeSubscription
 */
fun Subscription.addTo(compositeSubscription: CompositeSubscription) = compositeSubscription.add(this)

/**
 * Subscribes while the LiveData has active observers and posts each value.
 */
fun <T> Observable<T>.toLiveData(): LiveData<T> = object : LiveData<T>() {
    private var subscription: Subscription? = null

    override fun onActive() {
        subscription = this@toLiveData.subscribe({ postValue(it) }, { e ->
            Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
        })
    }

    override fun onInactive() {
        subscription?.unsubscribe()
        subscription = null
    }
}

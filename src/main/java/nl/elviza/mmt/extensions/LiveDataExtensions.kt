package nl.elviza.mmt.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/** Observes only the non-null values. */
fun <T : Any> LiveData<T?>.observeNotNull(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner, Observer { value -> if (value != null) observer(value) })

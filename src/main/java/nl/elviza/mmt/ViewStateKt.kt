/*
 * Helpers that connect SwitchingVM and ActionResult to the ViewState LiveData types.
 */
@file:JvmName("ViewStateKt")

package nl.elviza.mmt

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import nl.elviza.core.common.actionresult.ActionResult

/**
 * The observer is typed Any, so observe delivers values without a cast.
 */
fun SwitchingViewState.withProgressAndErrorPresenter(
    lifecycleOwner: LifecycleOwner,
    retryOnSwipeDismiss: Boolean = false,
    onErrorCallback: (String) -> Unit
) = SwitchingViewStateObserver<Any>(lifecycleOwner, this, retryOnSwipeDismiss, onErrorCallback)

/**
 * On the main thread the value is set at once, so observers see it immediately. From other threads
 * it is posted, because setValue is not allowed there, and several posts made before the main
 * thread runs deliver only the last one.
 */
fun <T> MutableLiveData<T>.safeSetValue(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}

fun SwitchingVM.switchingViewState(canRetry: Boolean = true) = SwitchingViewState(this, canRetry)

/**
 * A success keeps its result as the state's value, and an error keeps its exception.
 */
fun ActionResult<*>.mapToViewState(): ViewState{
    return when(this){
        is ActionResult.Success -> ViewState.Success(this.result)
        is ActionResult.Error -> ViewState.Error(this.exception)
    }
}

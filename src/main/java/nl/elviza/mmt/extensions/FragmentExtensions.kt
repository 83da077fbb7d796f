/*
 * Runs callbacks when a map fragment's view is destroyed, and builds ViewModels from a factory
 * lambda. Both lifecycle helpers filter the fragment's lifecycle() events down to DESTROY_VIEW,
 * then pass the subscription to unsubscribeOn with that same event.
 */
package nl.elviza.mmt.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.FragmentEvent
import java.util.concurrent.TimeUnit
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.mmt.tours.map.MovinMapFragmentWithLifecycle

/**
 * The timeout makes the stream fail if no DESTROY_VIEW arrives within stopIn milliseconds, and the
 * empty handler swallows that error. With stopIn = 500, a destroy at 300 ms runs cancelAnimations,
 * but one at 600 ms does not.
 */
fun MovinMapFragmentWithLifecycle.cancelAnimationsOnFragmentDestroyed(stopIn: Long, cancelAnimations : (Any?) -> Unit) {
    lifecycle()
            .filter { it == FragmentEvent.DESTROY_VIEW }
            .timeout(stopIn, TimeUnit.MILLISECONDS)
            .subscribe(cancelAnimations, { })
            .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
}

/**
 * There is no timeout here, so action runs on each DESTROY_VIEW that passes the filter. Errors are
 * logged only when a Tolbaaken logger is set.
 */
fun MovinMapFragmentWithLifecycle.onFragmentDestroyed(action : (Any?) -> Unit) {
    lifecycle()
            .filter { it == FragmentEvent.DESTROY_VIEW }
            .subscribe(action, { error ->
                val logger = Tolbaaken.logger
                if (logger != null) {
                    Tolbaaken.log(logger, null, "MovinMapFragmentWithLifecycle on destroy error", error, TolbaakenLogLevel.Error)
                }
            })
            .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
}

/**
 * The reified T supplies the class that ViewModelProvider uses for lookup. The factory lambda is
 * invoked only when the provider builds a new instance, and its result is cast unchecked to the
 * requested type.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(noinline factory: () -> T): T {
    val viewModelProviderFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = factory() as T
    }
    return ViewModelProvider(this, viewModelProviderFactory).get(T::class.java)
}

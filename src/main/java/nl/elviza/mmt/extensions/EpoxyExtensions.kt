/*
 * Suspends the caller until the controller's next model build finishes, using a one-shot listener
 * that removes itself on completion or cancellation.
 */
package nl.elviza.mmt.extensions

import com.airbnb.epoxy.DiffResult
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelBuildFinishedListener
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun EpoxyController.awaitModelBuild() {
    suspendCancellableCoroutine { continuation ->
        val listener = object : OnModelBuildFinishedListener {
            override fun onModelBuildFinished(result: DiffResult) {
                // Removing before resuming stops later builds from resuming an already resumed
                // continuation.
                removeModelBuildListener(this)
                continuation.resume(Unit) {}
            }
        }

        addModelBuildListener(listener)
        continuation.invokeOnCancellation {
            removeModelBuildListener(listener)
        }
    }
}

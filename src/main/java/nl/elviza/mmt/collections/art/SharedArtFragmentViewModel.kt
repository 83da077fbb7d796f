/*
 * Holds state shared by the art screens: pager window insets, a postponed-transition signal, a
 * scheduled thread pool and the inputs for controls visibility. Callers push through
 * setControlsVisible, transitioning and toggleImmersive, and observe the combined controlsVisible
 * stream. The executor is shut down when the view model is cleared.
 */
package nl.elviza.mmt.collections.art

import android.graphics.Rect
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.mmt.Injector
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.injector

import rx.Observable

class SharedArtFragmentViewModel :
    RxViewModel(),
    Injector by injector {

    val pagerSystemWindowInsets = BehaviorRelay<Rect>()

    val transitionIsPostponed = BehaviorRelay<Any>()

    /**
     * Sized at twice the processor count, e.g. 8 threads on 4 cores; lazy, so the pool is only
     * built on first access.
     */
    val executor: ScheduledExecutorService by lazy { Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2) }

    private val controlsVisibleRelay = BehaviorRelay(false)
    val transitioning = BehaviorRelay<Boolean>()
    val immersive = BehaviorRelay(false)

    // Controls only show when requested, not transitioning and not immersive; the toolbar hides while transitioning
    val controlsVisible = Observable.combineLatest(
        controlsVisibleRelay,
        transitioning,
        immersive
    ) { controlsVisible, transitioning, immersive ->
        ControlsVisible(
            visible = controlsVisible && transitioning.not() && immersive.not()
        )
    }.distinctUntilChanged()
        .replay(1)
        .autoConnect()

    override fun onCleared() {
        super.onCleared()
        // Reading executor here builds the pool if nothing used it yet, then interrupts running
        // tasks.
        executor.shutdownNow()
    }

    fun setControlsVisible(visible: Boolean) = controlsVisibleRelay.call(visible)

    /**
     * Flips the current value; immersive starts false, so the first call turns it on.
     */
    fun toggleImmersive() = immersive.call(immersive.value.not())
}

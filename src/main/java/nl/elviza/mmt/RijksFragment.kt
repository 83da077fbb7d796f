/*
 * Base fragment that inflates a layout supplied by subclasses and turns user-visible hints into
 * initializeVisibleView or resetInvisibleView calls. setUserVisibleHint pushes each hint into a
 * relay. onViewCreated subscribes to that relay for the lifetime of the view and dispatches each
 * value. A flag records whether initialization happened, so a visible hint can still be honoured
 * after the view exists. Each resume also reports the screen to Firebase Analytics.
 */
package nl.elviza.mmt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import com.google.firebase.analytics.FirebaseAnalytics
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.FragmentEvent

import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.core.extensions.unsubscribeOn
import rx.Observable

abstract class RijksFragment : BaseRijksFragment() {

    /**
     * Layout resource id that onCreateView inflates; every subclass must supply it.
     */
    abstract val layout: Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // True initializes and false resets; errors are logged through Tolbaaken only when a
        // logger is set, otherwise they are dropped.
        val disposable = userVisibility.subscribe({
            if (it) {
                initializeVisibleView()
            } else {
                resetInvisibleView()
            }
        }, {
            val logger = Tolbaaken.logger
            if (logger != null) {
                Tolbaaken.log(logger, null, "Unhandled error", it, TolbaakenLogLevel.Error)
            }
        })
        // Ties the subscription to the DESTROY_VIEW fragment event, so each onViewCreated makes a
        // fresh one.
        disposable.unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)

        // If the latest hint is true but no initialization was recorded, it initializes now; `==
        // true` also covers an empty relay before any hint.
        if (visibleViewInitialized == false && userVisibility.value == true) {
            initializeVisibleView()
        }
    }

    /**
     * Set by initializeVisibleView only when the lifecycle is at least CREATED, and cleared by
     * resetInvisibleView.
     */
    private var visibleViewInitialized = false
    private val userVisibility = BehaviorRelay<Boolean>()

    fun getUserVisibility(): Observable<Boolean> = userVisibility

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Every call is pushed, including repeats, so subscribers react to each hint.
        userVisibility.call(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, using the simple class name as both screen
        // name and class override.
        logScreenOpen()
    }

    private fun logScreenOpen() {
        val activity = this.activity
        if (activity != null) {
            FirebaseAnalytics.getInstance(activity)
                .setCurrentScreen(activity, this.javaClass.simpleName, this.javaClass.simpleName)
        }
    }

    /**
     * Overrides need to call super, or the flag stays false and onViewCreated may initialize
     * again.
     */
    open fun initializeVisibleView() {
        visibleViewInitialized = lifecycle.currentState >=  Lifecycle.State.CREATED
    }

    open fun resetInvisibleView() {
        visibleViewInitialized = false
    }
}

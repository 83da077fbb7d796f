/*
 * Describes how a screen transition animates: either a shared-element transition from a given view
 * under a transition name, or a standard animation whose enter and pop-exit resources come from a
 * TransitionAnim value.
 */
package nl.elviza.mmt.ui.common

import android.view.View
import nl.elviza.mmt.R

sealed class TransitionAnimConfig {

    data class SharedElementTransitionConfig(val viewToAnimateFrom: View, val transitionName: String) : TransitionAnimConfig()

    data class StandardTransitionConfig(val transitionAnim: TransitionAnim) : TransitionAnimConfig() {

        /**
         * Both when expressions must cover every TransitionAnim constant, since they are
         * exhaustive.
         */
        val enterAnimation: Int
            get() = when (transitionAnim) {
                TransitionAnim.SLIDE_ZOOM_TOP -> R.anim.enter_slide_zoom_top
            }

        val popExitAnimation: Int
            get() = when (transitionAnim) {
                TransitionAnim.SLIDE_ZOOM_TOP -> R.anim.pop_exit_slide_zoom_top
            }
    }

    enum class TransitionAnim {
        SLIDE_ZOOM_TOP
    }

}

/*
 * Describes how a control should show or hide, and applies it to a view either by fading alpha or
 * by setting alpha and visibility at once.
 */
package nl.elviza.mmt.collections.art

import android.view.View
import nl.elviza.mmt.extensions.setVisible

data class ControlsVisible(
    val visible: Boolean,
    val animated: Boolean = true,
    val alphaWhenVisible: Float = 1f
) {
    fun applyTo(view: View) {
        // Stops an earlier fade, whose end action could otherwise hide a view that is now being
        // shown.
        view.animate().cancel()

        if (animated) {
            if (visible) {
                view.animate().alpha(alphaWhenVisible).withStartAction { view.setVisible(true) }
            } else {
                view.animate().alpha(0f).withEndAction { view.setVisible(false) }
            }
        } else {
            view.alpha = if (visible) alphaWhenVisible else 0f
            view.setVisible(visible)
        }
    }
}

/*
 * Toolbar that ignores touches on itself until enableTouch is called or touchEnabled is set; while
 * disabled, onTouchEvent returns false and does not consume the event.
 */
package nl.elviza.mmt.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar

class NoTouchToolbar(context: Context, attrs: AttributeSet) : Toolbar(context, attrs) {
    var touchEnabled: Boolean = false

    fun enableTouch() {
        touchEnabled = true
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (touchEnabled) {
            return super.onTouchEvent(ev)
        } else {
            return false
        }
    }

}

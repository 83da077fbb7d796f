/*
 * Base fragment built on RxFragment. Its toolbar initializer ignores the view and does nothing.
 */
package nl.elviza.mmt

import android.view.View

import com.trello.rxlifecycle.components.support.RxFragment

abstract class BaseRijksFragment : RxFragment() {
    // Does no toolbar setup
    fun baseParentToolbarInitializer(rootView: View) {
    }
}

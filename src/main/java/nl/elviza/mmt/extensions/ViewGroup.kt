/*
 * Inflates a layout, taking layout params from this group.
 */
package nl.elviza.mmt.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Inflates a layout */
fun ViewGroup.inflate(@LayoutRes layoutId:Int, attachToRoot:Boolean = false): View {
    // When attaching, the returned view is this group, not the child.
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

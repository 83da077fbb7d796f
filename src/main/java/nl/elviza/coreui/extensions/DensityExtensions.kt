/*
 * Converts dp to pixels: in Compose through LocalDensity, and otherwise through the display
 * metrics' density.
 */
package nl.elviza.coreui.extensions

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.Fragment

val Dp.px: Float
    @Composable get() = value * LocalDensity.current.density

/**
 * The result is truncated, so 3 at density 2.75 gives 8.25 and then 8.
 */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Fragment.dip(value: Int): Int = requireContext().dip(value)

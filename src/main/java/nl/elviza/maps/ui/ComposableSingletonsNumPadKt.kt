/*
 * Holds two composable lambdas as shared values: a tinted backspace icon and the NumPad drawn over
 * a dark background box. Their drawable, string and colour resources are looked up each time they
 * compose, not when the object is created.
 */
package nl.elviza.maps.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import nl.elviza.maps.R

/**
 * Both lambdas are var, so code in the same module can replace them, and readers get whichever
 * lambda is current.
 */
internal object ComposableSingletonsNumPadKt {

  // Backspace icon shown on the num pad's delete key
  var lambda1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_backspace_24),
        contentDescription = stringResource(R.string.accessibility_delete_button),
        tint = colorResource(R.color.text_on_dark)
    )
  }

  // Num pad on its dark background
  var lambda2: @Composable () -> Unit = {
    Box(
        modifier = Modifier.background(colorResource(R.color.background_zwartgrijs)),
        contentAlignment = Alignment.TopStart
    ) { NumPad() }
  }
}

package nl.elviza.coreui.composables.widgets

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * White circular progress indicator.
 */
@Composable
fun RijksCircularProgressIndicator(modifier: Modifier = Modifier) =
    CircularProgressIndicator(modifier = modifier, color = Color.White)

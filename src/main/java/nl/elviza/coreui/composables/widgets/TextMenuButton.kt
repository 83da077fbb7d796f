/*
 * Draws a Material 3 button with a text label, nearly square corners, and container and text
 * colors taken from app color resources. The caller supplies click handling and layout through
 * onClick and modifier.
 */
package nl.elviza.coreui.composables.widgets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.R

@Composable
fun TextMenuButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(2.dp)
    // Only horizontal padding is set, so top and bottom padding are zero.
    val contentPadding = PaddingValues(horizontal = 16.dp)
    val colors = ButtonDefaults.buttonColors(
        containerColor = colorResource(R.color.text_menu_button_container_color),
        contentColor = colorResource(R.color.text_on_dark)
    )

    Button(onClick = onClick, modifier = modifier, shape = shape, colors = colors, contentPadding = contentPadding) {
        Text(text = text)
    }
}

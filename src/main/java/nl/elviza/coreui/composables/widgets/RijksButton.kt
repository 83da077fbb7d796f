/*
 * Builds the app's themed Material 3 buttons in Compose. The primary and secondary buttons both
 * delegate to the private RijksButton, which receives a color set from one of the two color
 * helpers and a text style from RijksTheme typography. Only the primary button can show an icon or
 * take caller colors. RijksIconButton draws the same 3dp-rounded button with only an icon.
 */
package nl.elviza.coreui.composables.widgets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.R
import nl.elviza.coreui.theme.RijksTheme

@Composable
fun RijksPrimaryButton(
    text: String,
    onClick: () -> Unit,
    iconResId: Int? = null,
    colors: ButtonColors = rijksButtonPrimaryColors()
) {
    // Callers can pass their own ButtonColors to override the primary colors.
    RijksButton(text, onClick, colors, RijksTheme.typography.primaryButton, iconResId)
}

@Composable
fun RijksSecondaryButton(text: String, onClick: () -> Unit) {
    // A secondary button never shows an icon because iconResId is fixed at null.
    RijksButton(
        text, onClick, rijksButtonSecondaryColors(),
        RijksTheme.typography.secondaryButton, null
    )
}

@Composable
fun rijksButtonPrimaryColors() = ButtonDefaults.buttonColors(
    containerColor = colorResource(R.color.button_unpressed),
    contentColor = colorResource(R.color.text_on_dark)
)

/**
 * Both color helpers use text_on_dark for content, so only the container color differs.
 */
@Composable
fun rijksButtonSecondaryColors() = ButtonDefaults.buttonColors(
    containerColor = colorResource(R.color.button_secondary_unpressed),
    contentColor = colorResource(R.color.text_on_dark)
)

@Composable
fun RijksIconButton(buttonColors: ButtonColors, onClick: () -> Unit, iconResId: Int?) {
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(3.dp),
        colors = buttonColors
    ) {
        // When iconResId is null, the button renders with empty content.
        iconResId?.let {
            Icon(painterResource(it), null)
        }
    }
}

@Composable
private fun RijksButton(
    text: String,
    onClick: () -> Unit,
    colors: ButtonColors,
    textStyle: TextStyle,
    iconResId: Int?
) {
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(3.dp),
        colors = colors
    ) {
        iconResId?.let {
            Icon(painter = painterResource(it), null)
            // The spacer is inside let, so the 8dp gap appears only when an icon precedes the
            // text.
            Spacer(Modifier.width(8.dp))
        }
        Text(text, textAlign = TextAlign.Center, style = textStyle)
    }
}

/*
 * Lays out a numeric keypad as twelve buttons in a fixed three-column grid and reports each tap
 * through the caller's callbacks, keeping no entered text itself. Character keys and the backspace
 * key both render through NumPadButton, so they share the same transparent styling and minimum
 * height and differ only in their content: a text label or the backspace icon.
 */
package nl.elviza.maps.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.maps.R

@Composable
fun NumPad(
    onCharClicked: (String) -> Unit = {},
    onBackspaceClicked: () -> Unit = {}
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(3)
    ) {
        // Digits 1-9, then ".", "0" and backspace on the last row
        items(12) { index ->
            when (index) {
                in 0..8 -> {
                    val char = "${index + 1}"
                    // Keyed on the callback and the character, so each key keeps the same lambda
                    // across recompositions until onCharClicked changes. For example, index 4
                    // yields "5".
                    val onClick = remember(onCharClicked, char) { { onCharClicked(char) } }
                    NumPadCharButton(char = char, onClick = onClick)
                }
                9 -> {
                    // The last row breaks the index-to-digit mapping, so ".", "0" and backspace
                    // are placed by explicit indices 9, 10 and 11.
                    val onClick = remember(onCharClicked) { { onCharClicked(".") } }
                    NumPadCharButton(char = ".", onClick = onClick)
                }
                10 -> {
                    val onClick = remember(onCharClicked) { { onCharClicked("0") } }
                    NumPadCharButton(char = "0", onClick = onClick)
                }
                11 -> {
                    // Passed through unwrapped because the backspace callback takes no argument.
                    NumPadBackspaceButton(onClick = onBackspaceClicked)
                }
                else -> {
                    // Not reached while items(12) produces indices 0 to 11, since every one of
                    // them has a branch above.
                    throw IllegalArgumentException("Invalid numpad index: $index")
                }
            }
        }
    }
}

@Composable
fun NumPadCharButton(
    char: String,
    onClick: () -> Unit
) {
    NumPadButton(onClick = onClick) {
        Text(
            text = char,
            color = colorResource(id = R.color.text_on_dark),
            style = RijksTheme.typography.numPadCharacter,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun NumPadBackspaceButton(
    onClick: () -> Unit
) {
    NumPadButton(onClick = onClick) {
        Icon(
            imageVector = Icons.Default.Backspace,
            contentDescription = "backspace"
        )
    }
}

@Composable
fun NumPadButton(
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // The transparent container leaves only the label or icon visible, drawn in text_on_dark, and
    // heightIn sets a 56 dp minimum height.
    Button(
        modifier = Modifier.heightIn(min = 56.dp),
        onClick = onClick,
        shape = RijksTheme.shapes.medium,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = colorResource(id = R.color.text_on_dark)
        )
    ) {
        content()
    }
}

/*
 * Builds the dark Material 3 color scheme with white text on black backgrounds and on primary;
 * roles left unset keep darkColorScheme defaults.
 */
package nl.elviza.coreui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color

val RijksColorScheme: ColorScheme =
    darkColorScheme(
        primary = Color(0xFFD55140),
        onPrimary = Color.White,
        background = Color.Black,
        onBackground = Color.White,
        onSurface = Color.White
    )

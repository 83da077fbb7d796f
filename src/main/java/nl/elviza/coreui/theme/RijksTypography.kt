/*
 * Defines the theme's text styles as one immutable data class. Every default uses the bundled
 * normal and bold font family. All defaults except bodyBold and secondaryButton pass through
 * withCenteredLineHeight. Those two copy body and primaryButton, so they inherit the centering,
 * and a caller who overrides body or primaryButton also changes their defaults, because Kotlin
 * evaluates later defaults from the earlier parameter values.
 */
package nl.elviza.coreui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import nl.elviza.coreui.R

/**
 * Text styles of the Rijks theme.
 *
 * [body] is provided as the default text style.
 */
@Immutable
data class RijksTypography(
    val body: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = defaultFontFamily,
        lineHeight = 22.sp
    ).withCenteredLineHeight(),
    val bodyBold: TextStyle = body.copy(
        fontWeight = FontWeight.Bold
    ),
    val title: TextStyle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = defaultFontFamily
    ).withCenteredLineHeight(),
    val primaryButton: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = defaultFontFamily
    ).withCenteredLineHeight(),
    val secondaryButton: TextStyle = primaryButton.copy(
        fontWeight = FontWeight.Normal
    ),
    val textButton: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = defaultFontFamily
    ).withCenteredLineHeight(),
    val featuredTitle: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = defaultFontFamily
    ).withCenteredLineHeight(),
    val tourBrowserTitle: TextStyle = TextStyle(
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = defaultFontFamily,
        textAlign = TextAlign.Center
    ).withCenteredLineHeight(),
    val numberTextField: TextStyle = TextStyle(
        fontSize = 50.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = defaultFontFamily
    ).withCenteredLineHeight(),
    val numPadCharacter: TextStyle = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = defaultFontFamily
    ).withCenteredLineHeight()
)

/**
 * Only the Normal and Bold weights are backed by font resources; every style above uses one of
 * these two weights.
 */
val defaultFontFamily = FontFamily(
    Font(R.font.elviza_normal, FontWeight.Normal),
    Font(R.font.elviza_bold, FontWeight.Bold)
)

/**
 * Applies centered line height style to this [TextStyle] to keep large texts centered
 * and prevent font padding from altering the expected bounds of text.
 */
private fun TextStyle.withCenteredLineHeight(): TextStyle {
    // Center alignment splits the extra space between the set line height and the font's own line
    // height evenly above and below the glyphs, and Trim.None keeps that space on the first and
    // last lines as well. Body's 22sp line height is the only one set here.
    return this.copy(
        platformStyle = PlatformTextStyle(
            includeFontPadding = false
        ),
        lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.None
        )
    )
}

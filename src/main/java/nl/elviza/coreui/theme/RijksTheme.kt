/*
 * Wraps content in a Material 3 theme that uses the Rijks color scheme and shapes, then supplies
 * the Rijks typography, ripple indication, shapes and a white ripple theme through composition
 * locals. The body style of the typography becomes the default text style. The RijksTheme object
 * reads those locals back, and outside any provider they fall back to a new default
 * RijksTypography and the shared Shapes instance.
 */
package nl.elviza.coreui.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Static local: replacing the provided value recomposes the whole subtree under the provider, not
 * only the composables that read it.
 */
internal val LocalRijksTypography = staticCompositionLocalOf { RijksTypography() }

internal val LocalRijksShapes = staticCompositionLocalOf { rijksShapes }

@Composable
fun RijksTheme(
    typography: RijksTypography = RijksTheme.typography,
    content: @Composable () -> Unit
) {

    MaterialTheme(
        colorScheme = RijksColorScheme,
        shapes = rijksShapes,
        content = {
            CompositionLocalProvider(
                LocalRijksTypography provides typography,
                LocalIndication provides rememberRipple(),
                LocalRijksShapes provides rijksShapes,
                LocalRippleTheme provides WhiteRippleTheme
            ) {
                // Nested inside the locals, so all content inherits body as its default text style
                // unless a composable sets its own.
                ProvideTextStyle(value = typography.body) {
                    content()
                }
            }
        }
    )
}

/**
 * Accessors are read-only composables, so they only read the current locals and can back default
 * parameters such as the typography argument above.
 */
object RijksTheme {
    val typography: RijksTypography
        @Composable @ReadOnlyComposable get() = LocalRijksTypography.current

    val shapes: Shapes
        @Composable @ReadOnlyComposable get() = LocalRijksShapes.current
}

/**
 * One instance is handed to both MaterialTheme and LocalRijksShapes, so both report the same
 * shapes.
 */
internal val rijksShapes = Shapes()

/** Ripples in white, as on the dark scheme. */
private object WhiteRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor() = Color.White

    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleTheme.defaultRippleAlpha(Color.White, lightTheme = false)
}

package nl.elviza.coreui.theme

import androidx.compose.foundation.LocalIndication
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local: code that reads it outside RijksTheme gets a default RijksTypography().
 */
internal val LocalRijksTypography = staticCompositionLocalOf { RijksTypography() }

internal val LocalRijksShapes = staticCompositionLocalOf { rijksShapes }

@Composable
fun RijksTheme(
    typography: RijksTypography = RijksTheme.typography,
    content: @Composable () -> Unit
) {

    // LocalIndication and LocalRippleTheme are overridden inside MaterialTheme's content because
    // MaterialTheme provides its own values for both; if provided outside, they would be replaced.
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
                ProvideTextStyle(value = typography.body) {
                    content()
                }
            }
        }
    )
}

/*
 * Shows one centered line of location text, or a placeholder when the text is empty, and shakes it
 * sideways with haptic feedback each time the caller fires a shake event. A remembered Animatable
 * holds the horizontal offset in dp. EventEffect calls animateText, which launches the keyframe
 * animation on the composition's coroutine scope and vibrates the view. Both Text branches read
 * the same offset, so the shake moves whichever one is shown.
 */
package nl.elviza.maps.ui

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.palm.composestateevents.EventEffect
import de.palm.composestateevents.StateEvent
import kotlinx.coroutines.launch
import nl.elviza.coreui.R
import nl.elviza.coreui.theme.RijksTheme

// Horizontal shake: alternates between 8, -8 and 0 over 500 ms, ending back at rest
private val shakeKeyframes: AnimationSpec<Float> =
    keyframes {
        durationMillis = 500
        val easing = FastOutLinearInEasing
        for (i in 1..8) {
            val animatedValue =
                when (i % 3) {
                    0 -> 8f
                    1 -> -8f
                    else -> 0f
                }
            // 500 / 10 is 50, so keyframes land at 50, 100 … 400 ms with the values -8, 0, 8, -8,
            // 0, 8, -8, 0. From 400 to 500 ms the offset stays at the animateTo target of 0.
            animatedValue at durationMillis / 10 * i using easing
        }
    }

@Composable
internal fun LocationTextField(
    text: String,
    shakeEvent: StateEvent,
    onShakeEventConsumed: () -> Unit,
    placeholderText: String,
) {
    val animatable = remember { Animatable(0f) }
    val view: View? = LocalView.current
    val coroutineScope = rememberCoroutineScope()

    fun animateText() {
        coroutineScope.launch {
            // The target is 0, so every shake ends at rest. A second call while a shake is running
            // cancels that shake and restarts from the current offset.
            animatable.animateTo(
                targetValue = 0f,
                animationSpec = shakeKeyframes,
            )
        }

        view?.let {
            // REJECT exists only from API 30, so older devices fall back to LONG_PRESS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                view.performHapticFeedback(HapticFeedbackConstants.REJECT)
            } else {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
        }
    }

    // Runs the shake when the event is triggered. It then calls onShakeEventConsumed so the caller
    // can reset the event and recomposition does not replay it.
    EventEffect(
        event = shakeEvent,
        onConsumed = onShakeEventConsumed,
        action = { animateText() },
    )

    if (text.isEmpty()) {
        Text(
            modifier =
                Modifier
                    .offset(x = animatable.value.dp),
            color = colorResource(R.color.text_on_dark),
            text = placeholderText,
            textAlign = TextAlign.Center,
            style = RijksTheme.typography.body,
        )
    } else {
        // Non-empty text is kept to one line and cut with an ellipsis, whereas the placeholder may
        // wrap.
        Text(
            modifier =
                Modifier
                    .offset(x = animatable.value.dp),
            color = colorResource(R.color.text_on_dark),
            text = text,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = RijksTheme.typography.numberTextField,
        )
    }
}

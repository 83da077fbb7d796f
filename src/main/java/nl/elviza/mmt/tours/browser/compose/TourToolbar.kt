/*
 * Wraps the view-based toolbar layout in a composable so Compose screens can show it at full
 * width. The factory inflates the layout once. The update block then rebinds the root view and
 * pushes the current title, icon, description and click handler into it whenever those inputs
 * change.
 */
package nl.elviza.mmt.tours.browser.compose

import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.FragmentTourToolbarBinding

@Composable
fun TourToolbar(
    modifier: Modifier = Modifier,
    title: String = "",
    @DrawableRes iconRes: Int = R.drawable.ic_close_white_24dp,
    onMenuClick: () -> Unit = {}
) {
    val menuButtonDescription = stringResource(R.string.accessibility_back_button)

    AndroidView(
        factory = { ctx ->
            val inflater = LayoutInflater.from(ctx)
            val binding = FragmentTourToolbarBinding.inflate(inflater)
            binding.root
        },
        modifier = modifier.fillMaxWidth(),
        update = { view ->
            val binding = FragmentTourToolbarBinding.bind(view)

            binding.tourToolbarTitle.text = title

            binding.tourToolbarMenuButtonIv.apply {
                setImageResource(iconRes)
                contentDescription = menuButtonDescription
                // The listener is replaced on each update, so a click always runs the latest
                // onMenuClick lambda.
                setOnClickListener { onMenuClick() }
            }
        }
    )
}

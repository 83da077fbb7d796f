/*
 * Draws a tappable dark strip showing a tour stop's media icon followed by an optional title and
 * description. The row supplies the background and the tap handler, and its light content colour
 * is inherited by the texts.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.composables.AsyncImage
import nl.elviza.coreui.theme.Dimens
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.mmt.R

@Composable
fun TourStopMediaLayer(
    modifier: Modifier = Modifier,
    icon: Any?,
    label: String?,
    description: String?,
    onClick: () -> Unit = {},
) {
    // Modifier order matters: background is drawn before the 20dp padding, so the padding band is
    // also dark, while clickable comes after padding and so responds only inside that inset area.
    Row(
        modifier = modifier
            .background(colorResource(R.color.support_wilmottedonkergrijs))
            .padding(20.dp)
            .fillMaxWidth()
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Text children inherit this colour because neither Text sets its own colour.
        CompositionLocalProvider(
            LocalContentColor provides colorResource(R.color.text_on_dark)
        ) {
            Spacer(Modifier.width(16.dp))
            AsyncImage(
                model = icon,
                contentDescription = "",
                modifier = Modifier.sizeIn(maxWidth = 40.dp, maxHeight = 40.dp),
                placeholder = painterResource(R.drawable.icon_video),
                contentScale = if (icon is Int)
                    ContentScale.None
                else
                    ContentScale.Fit
            )
            Column(
                modifier = Modifier
                    .padding(horizontal = Dimens.screenPaddingHorizontal),
                verticalArrangement = Arrangement.Absolute.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // A null label or description drops its Text, so with both null the row shows only
                // the icon.
                label?.let {
                    Text(
                        text = label,
                        style = RijksTheme.typography.featuredTitle
                    )
                }
                description?.let {
                    Text(
                        text = description
                    )
                }
            }
        }
    }

}

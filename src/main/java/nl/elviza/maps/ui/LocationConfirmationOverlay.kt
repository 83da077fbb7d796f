/*
 * Draws a full-screen, semi-transparent dark overlay that confirms which room the visitor is at
 * and offers a way to re-enter the location. Everything shown comes from viewState: the room name
 * from rijksLocationConfirmationViewState, and the other text from tourLabels via getOrMissing.
 * Taps on the dimmed area call onCloseClicked, while the button calls onWrongLocationClicked.
 */
package nl.elviza.maps.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.getOrMissing
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.maps.R
import nl.elviza.maps.viewstate.RijksMapViewState

/**
 * Keeps no state of its own and redraws from whatever viewState it is given; both callbacks only
 * report the tap, and the caller decides what happens next.
 */
@Composable
fun LocationConfirmationOverlay(
    viewState: RijksMapViewState,
    onCloseClicked: () -> Unit,
    onWrongLocationClicked: () -> Unit,
) {
    // The clickable covers the whole overlay, so a tap anywhere except the Button closes it. The
    // Button handles its own taps, so pressing it does not also trigger close.
    Column(
        modifier =
            Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .background(color = Color(0xCC2B3036))
                .clickable(onClick = { onCloseClicked() }),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.padding(top = 75.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The trailing space separates this label from the bold room name beside it in the
            // same Row. Both Texts use the same bottom padding, so they stay level.
            Text(
                text = viewState.tourLabels.getOrMissing(TourLabels.YOU_ARE_AT) + " ",
                style = RijksTheme.typography.body,
                color = colorResource(R.color.text_on_dark),
                modifier = Modifier.padding(bottom = 25.dp),
            )

            Text(
                text = viewState.rijksLocationConfirmationViewState.roomName,
                style = RijksTheme.typography.bodyBold,
                color = colorResource(R.color.text_on_dark),
                modifier = Modifier.padding(bottom = 25.dp),
            )
        }

        // The colors come from the coreui module's resources, not from this module's R.
        Button(
            onClick = onWrongLocationClicked,
            modifier =
                Modifier,
            shape = RoundedCornerShape(size = 2.dp),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor =
                        colorResource(nl.elviza.coreui.R.color.text_menu_button_container_color),
                    contentColor = colorResource(nl.elviza.coreui.R.color.text_on_dark),
                ),
            contentPadding = PaddingValues(horizontal = 16.dp),
        ) {
            Text(
                text = viewState.tourLabels.getOrMissing(TourLabels.NO_FILL_IN_NUMBER_AGAIN),
                style = RijksTheme.typography.body,
            )
        }

        // Marked decorative with a null description because the Text below carries the meaning.
        Icon(
            painter = painterResource(id = R.drawable.icon_fingertap_white),
            contentDescription = null,
            modifier = Modifier.padding(top = 75.dp, bottom = 20.dp),
            tint = colorResource(R.color.text_on_dark),
        )

        // This text has no click handler, so a tap on it reaches the Column's clickable and closes
        // the overlay.
        Text(
            text = viewState.tourLabels.getOrMissing(TourLabels.TAP_TO_BEGIN),
            color = colorResource(id = R.color.text_on_dark),
            style = RijksTheme.typography.body,
        )
    }
}

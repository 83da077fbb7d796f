/*
 * Shows two stacked explanations of where a visitor finds gallery numbers and audio stop numbers,
 * each an illustration above a title and a subtitle. StartLocationNumberExplanation reads both
 * texts from tourLabels with getOrMissing and passes them, with a drawable id, to the private
 * Explanation, which does all the layout. Both sections share Explanation's styling and spacing,
 * so a change there affects both.
 */
package nl.elviza.maps.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.util.HashMap
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.getOrMissing
import nl.elviza.coreui.R
import nl.elviza.coreui.theme.RijksTheme

@Composable
fun StartLocationNumberExplanation(tourLabels: HashMap<*, *>) {
    Column(
        modifier = Modifier
            .padding(24.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Explanation(
            tourLabels.getOrMissing(TourLabels.GALLERY_NUMBERS),
            tourLabels.getOrMissing(TourLabels.WALK_TO_NEAREST_DOORPOST_TO_FIND_GALLERY_NUMBER),
            R.drawable.where_to_find_room_number
        )
        // Separates the gallery section from the audio-stop section; the gap sits outside
        // Explanation, so it appears only between sections.
        Spacer(Modifier.height(40.dp))
        Explanation(
            tourLabels.getOrMissing(TourLabels.AUDIO_STOP_NUMBERS),
            tourLabels.getOrMissing(TourLabels.WALK_TO_NEAREST_ARTWORK_WITH_NUMBER_ON_TEXT_BOARD),
            R.drawable.where_to_find_mmt_code
        )
    }
}

@Composable
private fun Explanation(title: String, subtitle: String, image: Int) {
    // Merging descendants makes accessibility services treat the image and both texts as one
    // element, so the title and subtitle are read together.
    Column(
        modifier = Modifier.semantics(
            mergeDescendants = true
        ) {},
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With a null description the illustration adds nothing to the merged node; FillWidth
        // scales it to the column width and keeps its aspect ratio.
        Image(
            painter = painterResource(id = image),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = title,
            color = colorResource(R.color.text_on_dark),
            style = RijksTheme.typography.bodyBold
        )
        Text(
            text = subtitle,
            color = colorResource(R.color.text_on_dark),
            style = RijksTheme.typography.body
        )
    }
}

/*
 * Shows a tour page's transcript as a full-screen, scrollable overlay that either a back press or
 * the toolbar's menu button dismisses. The overload taking a TourPageTranscription passes its text
 * and HTML flag, with no title, to the main overload. The content converts HTML transcripts to
 * spanned text and shows them in a platform TextView, while plain transcripts use Compose Text. It
 * also merges the title and transcript into a single accessibility description.
 */
package nl.elviza.mmt.tours.browser.compose

import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.toSpanned
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription

@Composable
fun TourPageTranscriptModal(
    title: String?,
    transcript: String,
    isTranscriptHtml: Boolean,
    onDismissClicked: () -> Unit
) {
    // Intercept the back press to dismiss the modal instead of navigating back
    BackHandler(onBack = onDismissClicked)

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = colorResource(id = R.color.simpletext_background),
        contentColor = colorResource(id = R.color.text_on_dark),
    ) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The menu button is a second way to dismiss, beside the back handler, and both call
            // the same callback.
            TourToolbar(onMenuClick = onDismissClicked)
            Spacer(modifier = Modifier.height(24.dp))
            TourPageTranscriptContent(title, isTranscriptHtml, transcript)
        }
    }
}

@Composable
fun TourPageTranscriptModal(
    tourPageTranscription: TourPageTranscription,
    onDismissClicked: () -> Unit
) {
    // With a null title, no heading is drawn and the accessibility description holds only the
    // transcript.
    TourPageTranscriptModal(
        title = null,
        isTranscriptHtml = tourPageTranscription.isHtml,
        transcript = tourPageTranscription.text,
        onDismissClicked = onDismissClicked
    )
}

@Composable
private fun TourPageTranscriptContent(title: String?, isTranscriptHtml: Boolean, transcript: String) {
    // The result is a CharSequence, a Spanned for HTML and the original String otherwise, so the
    // description below works for both kinds.
    val transcriptSpanned = if (isTranscriptHtml) transcript.toSpanned() else transcript

    Column(
        modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.activity_horizontal_margin))
            .semantics(mergeDescendants = true) {
                // For example, title "Hall" and transcript "Text" give "Hall\nText", and a null
                // title is dropped by listOfNotNull.
                contentDescription = listOfNotNull(title, transcriptSpanned).joinToString(
                    separator = "\n"
                )
            },
        verticalArrangement = Arrangement.Absolute.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        if (title != null) {
            Text(
                text = title,
                style = RijksTheme.typography.title
            )
        }
        if (isTranscriptHtml) {
            // Spans built from HTML are shown through a TextView here, while the plain branch
            // below passes the raw String to Compose Text.
            TranscriptionHtmlText(transcriptSpanned)
        } else {
            Text(
                text = transcript,
                style = RijksTheme.typography.body
            )
        }
        // The logo is drawn at 40% opacity.
        Image(
            painterResource(R.drawable.connected_by_kpn),
            contentDescription = stringResource(R.string.accessibility_kpn_logo),
            Modifier.alpha(0.4f)
        )
        Spacer(Modifier.height(8.dp))
    }
}

@Composable
private fun TranscriptionHtmlText(source: CharSequence, modifier: Modifier = Modifier) {
    // The factory creates the TextView once, and update sets the text again whenever the source
    // changes.
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update = { textView -> textView.text = source }
    )
}

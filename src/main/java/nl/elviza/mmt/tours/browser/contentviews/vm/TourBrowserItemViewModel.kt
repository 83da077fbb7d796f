/*
 * Backs one tour browser item: a tap on its content description is logged for stops and turned
 * into a one-shot event that opens a text screen.
 */
package nl.elviza.mmt.tours.browser.contentviews.vm

import nl.elviza.core.analytics.logStopOpenDescription
import nl.elviza.core.analytics.logStopOpenTranscription
import nl.elviza.core.domain.ContentDescription
import nl.elviza.mmt.MenuButtonBehaviour
import nl.elviza.mmt.tours.browser.UserSpaceViewModel
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.simpletext.SimpleTextFragment
import nl.elviza.mmt.ui.common.SingleLiveEvent

class TourBrowserItemViewModel(
    private val item: TourBrowserItem,
    private val indexInTour: Int):
        UserSpaceViewModel() {

    val openContentDescriptionViewEvent = SingleLiveEvent<SimpleTextFragment.Companion.DisplayParams>()

    /**
     * Only Stop items are logged; Label and Transcription descriptions go to separate events, each
     * carrying the item's index in the tour.
     */
    private fun logContentDescriptionClick(description: ContentDescription) {
        (item as? TourBrowserItem.Stop)?.let { stop ->
            (description as? ContentDescription.Label)
                ?.let { rijksAnal.logStopOpenDescription(
                    stop.objectNumber, stop.mmtCode, indexInTour) }
            (description as? ContentDescription.Transcription)
                ?.let { rijksAnal.logStopOpenTranscription(
                    stop.objectNumber, stop.mmtCode, indexInTour) }
        }
    }

    fun onContentDescriptionClicked() {
        // Nothing happens without a description.
        item.contentDescription?.let { cd ->
            logContentDescriptionClick(cd)
            // HTML text fills the second slot with no title; plain text fills the third slot under
            // the item's title, so just one text slot is set.
            openContentDescriptionViewEvent.value = SimpleTextFragment.Companion.DisplayParams(
                if (cd.isHtml) null else item.title,
                if (cd.isHtml) cd.text else null,
                if (cd.isHtml) null else cd.text,
                MenuButtonBehaviour.CLOSE)
        }
    }

}

/*
 * Holds the whole tour browser screen as one immutable value. Only tour has no default, so every
 * construction must pass it, even if null.
 */
package nl.elviza.mmt.tours.browser.viewdata

import androidx.media3.common.Player
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.core.domain.Tour

data class TourBrowserViewState(
    val items: List<TourBrowserItem> = emptyList(),
    val player: Player? = null,
    val showingLayerMedia: StopLayerMedia? = null,
    val showingTranscription: TourPageTranscription? = null,
    val bottomContainerId: Int = -1,
    val tour: Tour?,
    val initialSelectedIndex: Int = 0,
    val isNextPageButtonHighlighted: Boolean = false
)

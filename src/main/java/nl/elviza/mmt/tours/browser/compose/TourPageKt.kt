/*
 * Renders one tour browser page. The area above a fold holds the item's background, then either
 * the main playback content or a find-route overlay, then a footer with the title and code. Below
 * the fold, stops get a column of layer entries. Data comes in through TourPageViewState and the
 * playback lambdas, and user actions leave through the callback parameters. One LazyListState is
 * shared by BoxWithFold, the scrolled-to-top tracking and animateScrollToMediaLayers, which
 * scrolls half a viewport toward the layers after the play animation finishes.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.annotation.DrawableRes
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.StopLayer
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.core.domain.StopLayerType
import nl.elviza.coreui.composables.BoxWithFold
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.coreui.viewstate.RijksMediaProgressState
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.browser.mapper.toMediaId
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.tours.browser.viewdata.TourPageViewState
import nl.elviza.mmt.tours.browser.viewdata.TourStopActionButtonSpec

@Composable
fun TourPage(
    viewState: TourPageViewState,
    playbackState: (String) -> RijksMediaPlaybackState,
    playbackProgress: () -> RijksMediaProgressState,
    onPlayPauseClicked: (TourBrowserItem) -> Unit,
    onLayerClicked: (StopLayer) -> Unit,
    onSeekBackClicked: () -> Unit,
    onSeekForwardClicked: () -> Unit,
    onFindRouteClicked: () -> Unit,
    onActionButtonClicked: (TourStopActionButtonSpec) -> Unit,
    onDismissRouteClicked: () -> Unit,
    modifier: Modifier = Modifier,
    onScrolledToTopChanged: (scrolledToTop: Boolean) -> Unit = {},
    animated: Boolean = true
) {
    // remember has no key, so the id is computed on first composition only; a different
    // browserItem arriving while this TourPage stays composed keeps the first id.
    val primaryMediaId = remember { viewState.browserItem.toMediaId() }
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // derivedStateOf makes readers recompose only when the boolean flips, not on every scrolled
    // pixel; canScrollBackward is false exactly when the list sits at its first position, giving
    // true.
    val isScrolledToTop by remember { derivedStateOf { !lazyListState.canScrollBackward } }
    // Keyed on the value, so the callback runs once per change, plus once at first composition
    // with the starting value.
    LaunchedEffect(isScrolledToTop) {
        onScrolledToTopChanged(isScrolledToTop)
    }

    // Captures the shared scope and list state so the main content can trigger the scroll toward
    // the layers without knowing about the list.
    val onPlayAnimationFinishedHandler = {
        animateScrollToMediaLayers(coroutineScope, lazyListState)
    }

    // The semantics block sets a description and a polite live region only for a Stop with a
    // non-null imageTranscription, so screen readers announce it on change without interrupting;
    // other items add no description here.
    Box(
        modifier = modifier
            .background(colorResource(R.color.background_zwartgrijs))
            .semantics {
                (viewState.browserItem as? TourBrowserItem.Stop)?.imageTranscription?.let { transcription ->
                    contentDescription = transcription
                    liveRegion = LiveRegionMode.Polite
                }
            }
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The first lambda fills the fold height, the second supplies the content below the fold,
        // and lazyListState is the same state read by the top tracking and the scroll helper.
        BoxWithFold(
            { foldHeight: Dp ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(foldHeight)
                ) {
                    TourPageBackground(viewState.browserItem)

                    // A null findRouteViewState shows the main content and a non-null one shows
                    // the overlay, with a fade between. The branch uses the lambda parameter
                    // rather than viewState, so the outgoing frame keeps its own state while
                    // fading.
                    Crossfade(
                        targetState = viewState.findRouteViewState,
                        modifier = Modifier.fillMaxSize(),
                        label = "findRouteVisibility"
                    ) { findRouteViewState ->
                        if (findRouteViewState == null) {
                            viewState.TourPageMainContent(
                                playbackState,
                                primaryMediaId,
                                playbackProgress,
                                onPlayPauseClicked,
                                onSeekBackClicked,
                                onSeekForwardClicked,
                                onPlayAnimationFinishedHandler,
                                onActionButtonClicked,
                            )
                            // BiasAlignment(0f, 0.5f) centres the buttons horizontally and places
                            // them halfway between the vertical centre and the bottom edge, since
                            // bias runs from -1 at the top to 1 at the bottom.
                            if (viewState.isSecondaryActionButtonsVisible) {
                                TourPageActionButtons(
                                    viewState.secondaryActionButtons,
                                    Modifier.align(BiasAlignment(0f, 0.5f)),
                                    onActionButtonClicked,
                                )
                            }
                        } else {
                            TourStopFindRouteOverlay(
                                Modifier,
                                findRouteViewState,
                                onFindRouteClicked,
                                onDismissRouteClicked,
                            )
                        }
                    }

                    // Placed after the Crossfade inside the same Box, so the footer draws on top
                    // of either branch and does not take part in the fade.
                    FooterContent(
                        Modifier
                            .padding(start = 20.dp, end = 20.dp, bottom = 32.dp)
                            .align(Alignment.BottomCenter),
                        viewState.browserItem
                    )
                }
            },
            {
                // Only stops have layers; any other item leaves the area below the fold empty.
                val stop = viewState.browserItem as? TourBrowserItem.Stop
                if (stop != null) {
                    TourStopLayers(stop, onLayerClicked)
                }
            },
            lazyListState
        )
    }
}

@Composable
private fun TourStopLayers(
    viewState: TourBrowserItem.Stop,
    onMediaLayerClick: (StopLayer) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Layers render in list order. A MediaLayer without media and any TextInputLayer produce
        // no UI and only log a warning, and only when a logger is set.
        viewState.layers.forEach { layer ->
            when (layer.layerType) {
                StopLayerType.MediaLayer -> {
                    val media = layer.media
                    if (media != null) {
                        TourStopMediaLayer(
                            icon = media.toIconRes(),
                            label = media.label,
                            description = media.description,
                            onClick = { onMediaLayerClick(layer) },
                        )
                    } else {
                        Tolbaaken.logger?.let { logger ->
                            Tolbaaken.log(logger, null, "MediaLayer has no media", null, TolbaakenLogLevel.Warn)
                        }
                    }
                }

                StopLayerType.TextInputLayer -> Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "TextInputLayer not implemented", null, TolbaakenLogLevel.Warn)
                }
            }
        }

        // The check is on the raw list, so this entry still appears when every layer was skipped,
        // for example a list holding only text input layers.
        if (viewState.layers.isNotEmpty()) {
            ConnectedByKpnLayer()
        }
    }
}

@Composable
private fun FooterContent(
    modifier: Modifier,
    item: TourBrowserItem
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null title still renders an empty Text, which keeps its line height in the footer.
        val title = item.title
        Text(
            text = title ?: "",
            color = Color.White,
            textAlign = TextAlign.Center,
        )

        // The code row appears only for a Stop whose mmtCode is non-null, with a 4 dp gap under
        // the title.
        val mmtCode = (item as? TourBrowserItem.Stop)?.mmtCode
        if (mmtCode != null) {
            Spacer(Modifier.height(4.dp))
            MultimediaTourNumberRow(mmtCode)
        }
    }
}

@Composable
private fun MultimediaTourNumberRow(
    mmtCode: String
) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative, so a null contentDescription leaves screen readers reading only
        // the code text.
        Image(
            painter = painterResource(R.drawable.icon_audio_small),
            contentDescription = null
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = mmtCode,
            color = Color.White,
            textAlign = TextAlign.Center,
        )
    }
}

private fun animateScrollToMediaLayers(
    coroutineScope: CoroutineScope,
    mediaScreenLazyListState: LazyListState
) {
    // animateScrollBy suspends, so it runs in the remembered scope, which is cancelled when
    // TourPage leaves composition. The offset is read from the layout at launch time: a viewport
    // of 1800 px scrolls 900 px over 1000 ms.
    coroutineScope.launch {
        val animationDuration = 1.seconds
        val offset = mediaScreenLazyListState.layoutInfo.viewportSize.height * 0.5f

        mediaScreenLazyListState.animateScrollBy(
            value = offset,
            animationSpec = tween(animationDuration.toInt(DurationUnit.MILLISECONDS))
        )
    }
}

@DrawableRes
private fun StopLayerMedia.toIconRes() = when (mediaType) {
    MediaType.Audio -> R.drawable.icon_audio
    MediaType.Video -> R.drawable.icon_video
}

/*
 * Shows every stop of a tour in a horizontal pager, with a page counter, a next-page button and a
 * dot indicator layered on top. Each page gets its own view model, built from the browser view
 * state and scoped by keys tied to the current items, and the page renders that model's collected
 * view state. Page changes are reported through onPageSelected, and each page's map event is
 * forwarded and then marked handled. Pages can hide the overlays through a shared visibility flag,
 * which is reset to visible on every page change.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.sebaslogen.resaca.rememberKeysInScope

import de.palm.composestateevents.EventEffect

import kotlinx.coroutines.launch

import nl.elviza.audiovideoplayer.playbackState
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.coreui.animations.FadedVisibility
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserViewState
import nl.elviza.mmt.tours.browser.viewdata.TourPageTranscription
import nl.elviza.mmt.tours.browser.vm.OpenMapViewEvent
import nl.elviza.mmt.tours.browser.vm.builder.tourPageViewModel

/**
 * Main content of the stop browser. One horizontal pager with all stops of tour,
 * an overlay with the page counter and the 'next stop' button, and
 * the page-indicator at the bottom.
 */

@Composable
fun TourBrowserContent(
    scaffoldPadding: PaddingValues,
    viewState: TourBrowserViewState,
    onShowLayerMedia: (StopLayerMedia) -> Unit = { },
    onShowTranscription: (TourPageTranscription) -> Unit = { },
    onMapViewEvent: (OpenMapViewEvent) -> Unit = { },
    onDiscoverMore: () -> Unit = { },
    onPageSelected: (Int) -> Unit = { }
) {
    // Marks the scaffold padding as consumed, so inset-aware children inside this box do not apply
    // the same insets again.
    Box(Modifier.consumeWindowInsets(scaffoldPadding)) {
        // The initial page only applies when the pager state is first created; the page count
        // lambda reads the current item list, so the pager follows changes to the number of items.
        val pagerState = rememberPagerState(
            initialPage = viewState.initialSelectedIndex
        ) { viewState.items.size }

        // Wrapping the pager values in derivedStateOf means readers recompose only when the page
        // index or count actually changes, not on every scroll frame.
        val currentPageIdx by remember {
            derivedStateOf { pagerState.currentPage }
        }
        val pageCount by remember {
            derivedStateOf { pagerState.pageCount }
        }

        // Keys that scope the page view models to the current items
        val keys = rememberKeysInScope(viewState.items)

        // Runs on first composition, which reports the initial page, and again on each page
        // change; a new key cancels the previous run.
        LaunchedEffect (currentPageIdx) {
            onPageSelected(currentPageIdx)
        }

        // Toggles the paging overlays (stop counter, next page button, indicator) on/off
        var isPagingOverlaysVisible by remember(currentPageIdx) {
            // Keyed on the page index, so moving to another page brings the overlays back even if
            // the previous page had hidden them.
            mutableStateOf(true)
        }
        // The button is hidden on the last page; with 5 pages, index 4 gives 4 < 4, which is
        // false, and with no pages 0 < -1 is also false.
        val isNextPageButtonVisible = isPagingOverlaysVisible &&
                currentPageIdx < pageCount - 1

        // A 100 ms tween makes the pager snap quickly to the target page after a fling.
        HorizontalPager(
            state = pagerState,
            flingBehavior = PagerDefaults.flingBehavior(
                state = pagerState,
                snapAnimationSpec = tween(100, easing = FastOutSlowInEasing)
            )
        ) { pageIdx ->

            val model = viewState.tourPageViewModel(
                page = pageIdx,
                keys = keys,
                onShowLayerMedia = onShowLayerMedia,
                onShowTranscription = onShowTranscription,
                onDiscoverMore = onDiscoverMore,
                isPreview = LocalInspectionMode.current
            )
            // Collection pauses while the lifecycle is below STARTED, so background pages in a
            // stopped screen stop receiving updates.
            val pageViewState by model.viewState.collectAsStateWithLifecycle()

            // Forward the map event of the page and mark it as handled
            EventEffect(
                event = pageViewState.openMapEvent,
                onConsumed = model::onMapViewEventHandled,
                action = onMapViewEvent
            )

            // Only the page at the current index is animated, so the neighbouring pages the pager
            // composes are shown static. Any page that scrolls away from its top writes the shared
            // overlay flag.
            TourPage(
                viewState = pageViewState,
                playbackState = { mediaRef: String ->
                    pageViewState.playerState.playbackState(mediaRef)
                },
                playbackProgress = model::playbackProgress,
                onPlayPauseClicked = model::onPrimaryPlayPauseClicked,
                onLayerClicked = model::onLayerClicked,
                onSeekBackClicked = model::onSeekBackClicked,
                onSeekForwardClicked = model::onSeekForwardClicked,
                onFindRouteClicked = model::onFindRouteClicked,
                onActionButtonClicked = model::onActionButtonClicked,
                onDismissRouteClicked = model::onDismissRouteClicked,
                onScrolledToTopChanged = { show -> isPagingOverlaysVisible = show },
                animated = pageIdx == currentPageIdx
            )
        }

        // The scope is tied to this composition, which gives the non-suspending click handler a
        // place to launch the suspending page scroll.
        val coroutineScope = rememberCoroutineScope()

        // Overlay graphics
        FadedVisibility(visible = isPagingOverlaysVisible, modifier = Modifier.fillMaxSize()) {

            Box(Modifier, contentAlignment = Alignment.TopStart) {

                // The index is zero-based, so the counter adds one: index 2 of 5 pages reads "3 /
                // 5".
                Text(
                    text = "${currentPageIdx + 1} / ${pageCount}",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(20.dp),
                    color = Color.White
                )

                if (isNextPageButtonVisible) {
                    NextPageButton(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        highlighted = { viewState.isNextPageButtonHighlighted },
                        onClick = {
                            coroutineScope.launch {
                                // The page is read from the pager state at click time rather than
                                // from the captured index, so the target is one past the page
                                // actually shown.
                                pagerState.animateScrollToPage(pagerState.currentPage + 1)
                            }
                        }
                    )
                }

                // Receives the pager state directly, so its dots follow the same current page and
                // page count as the pager.
                PagingIndicator(
                    state = pagerState,
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }
        }
    }
}

/*-- HELPERS --------------------------------------------------------------------------------------------------------*/

@Composable
private fun PagingIndicator (state: PagerState, modifier: Modifier = Modifier) {
    // The row fills the width and centres its children, which places the dots in the middle at the
    // bottom edge.
    Row(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        val colorOn = colorResource(R.color.viewpager_indicator_selected)
        val colorOff = colorResource(R.color.viewpager_indicator_unselected)

        // Draws one 6 dp circle per page and gives only the dot at the current page the selected
        // colour.
        repeat(state.pageCount) { iteration ->
            val color = if (state.currentPage == iteration) colorOn else colorOff
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .clip(CircleShape)
                    .background(color)
                    .size(6.dp)
            )
        }
    }
}

@Composable
private fun NextPageButton(
    modifier: Modifier = Modifier,
    highlighted: () -> Boolean = { true },
    onClick: () -> Unit
) {
    // highlighted() is called during composition, so a change in the highlight flag animates the
    // background between the accent colour and transparent.
    val backgroundColor by animateColorAsState(
        targetValue = if (highlighted()) {
            colorResource(R.color.accent_rood)
        } else {
            Color.Transparent
        },
        label = "backgroundColor"
    )

    // Only the top-start and bottom-start corners are rounded, so the edge that sits against the
    // screen's end side, where the button is aligned, stays square.
    FilledIconButton(
        modifier = modifier.size(48.dp),
        shape = RoundedCornerShape(3.dp, 0.dp, 0.dp, 3.dp),
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = backgroundColor,
            contentColor = Color.White
        ),
        onClick = onClick
    ) {
        Icon (
            painter = painterResource(R.drawable.ic_arrow_forward),
            contentDescription = null
        )
    }
}

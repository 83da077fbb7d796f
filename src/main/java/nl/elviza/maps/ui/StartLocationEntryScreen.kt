/*
 * Renders a screen where the visitor types a number on a numeric pad to choose a start location,
 * with explanatory content placed below the fold. StartLocationEntryScreen takes all of its text
 * and flags from StartLocationEntryViewState and passes every user action out through its
 * callbacks, so any change to the entry arrives back as a new viewState. The text field, keypad,
 * submit button and entrance-hall button fill the above-fold area, whose height comes from
 * BoxWithFold. A not-found snackbar overlays the bottom edge of that area. The where-to-find link
 * shares the LazyListState given to BoxWithFold, which lets it scroll that list down by one
 * viewport height.
 */
package nl.elviza.maps.ui

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.getOrMissing
import nl.elviza.coreui.R
import nl.elviza.coreui.animations.FadedVisibility
import nl.elviza.coreui.composables.BoxWithFold
import nl.elviza.coreui.composables.widgets.RijksPrimaryButton
import nl.elviza.coreui.theme.Dimens
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.maps.presentation.DismissReason
import nl.elviza.maps.presentation.EntranceHallReason
import nl.elviza.maps.viewstate.StartLocationEntryViewState

/**
 * Every callback defaults to a no-op, so a caller may pass only viewState. The screen's own state
 * is limited to the list scroll position and a coroutine scope tied to this composition.
 */
@Composable
@Suppress("LongMethod")
fun StartLocationEntryScreen(
    viewState: StartLocationEntryViewState,
    onEnterClicked: () -> Unit = {},
    onInEntranceHallClicked: (EntranceHallReason) -> Unit = {},
    onCharClicked: (String) -> Unit = {},
    onBackspaceClicked: () -> Unit = {},
    onDismiss: (DismissReason) -> Unit = {},
    onShakeTextConsumed: () -> Unit = {},
    onToolbarClick: () -> Unit = {},
) {
    // Remembered here and passed to BoxWithFold, so the link handler scrolls the same list that
    // holds the fold content.
    val lazyListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The trailing Unit makes this lambda return Unit instead of the Job from launch, which
    // matches the () -> Unit type of whereToFindThemHandler.
    val onWhereToFindThemClick = {
        coroutineScope.launch {
            animateScrollToExplanation(coroutineScope, lazyListState)
        }
        Unit
    }
    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.background_wilmotteblauw)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The navigation icon dismisses with DismissReason.REGULAR, and the map toggle is
        // forwarded to onToolbarClick unchanged.
        MapsToolbar(
            onMapToggleClicked = onToolbarClick,
            title = getOrMissing(viewState.tourLabels, TourLabels.FILL_IN_THE_NUMBER),
            onNavClicked = { onDismiss(DismissReason.REGULAR) },
        )

        BoxWithFold(
            belowFold = {
                StartLocationNumberExplanation(viewState.tourLabels)
            },
            aboveFold = { height ->
                Box(modifier = Modifier.height(height)) {
                    AboveFoldContent(
                        state = viewState,
                        onCharClicked = onCharClicked,
                        onBackspaceClicked = onBackspaceClicked,
                        onEnterClicked = onEnterClicked,
                        onInEntranceHallClicked = onInEntranceHallClicked,
                        whereToFindThemHandler = onWhereToFindThemClick,
                        onShakeTextConsumed = onShakeTextConsumed,
                    )
                    // Declared after AboveFoldContent in the same Box, so it draws on top of it at
                    // the bottom edge while showNotFoundError is true.
                    FadedVisibility(
                        visible = viewState.showNotFoundError,
                        modifier = Modifier.align(Alignment.BottomCenter),
                    ) {
                        ErrorSnackbar(
                            searchError = getOrMissing(viewState.tourLabels, TourLabels.SEARCH_BY_NUMBER_NOT_FOUND),
                        )
                    }
                }
            },
            scrollState = lazyListState,
        )
    }
}

@Composable
private fun ErrorSnackbar(searchError: String, modifier: Modifier = Modifier) {
    // The background comes before the padding, so the dark colour also covers the padded area
    // around the text.
    Box(
        modifier = modifier
            .background(colorResource(id = R.color.background_zwartgrijs))
            .padding(horizontal = Dimens.screenPaddingHorizontal, vertical = 10.dp)
            .fillMaxWidth(),
    ) {
        Text(
            text = searchError,
            color = colorResource(id = R.color.text_on_dark),
            style = RijksTheme.typography.body,
        )
    }
}

@Composable
private fun AboveFoldContent(
    state: StartLocationEntryViewState,
    onCharClicked: (String) -> Unit,
    onBackspaceClicked: () -> Unit,
    onEnterClicked: () -> Unit,
    onInEntranceHallClicked: (EntranceHallReason) -> Unit,
    whereToFindThemHandler: () -> Unit,
    onShakeTextConsumed: () -> Unit,
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The two equal weights split the leftover height evenly. For example, 200 dp of spare
        // height gives 100 dp above the entry block and 100 dp between it and the where-to-find
        // link.
        Spacer(modifier = Modifier.weight(1f))
        LocationEntryContent(
            state = state,
            onCharClicked = onCharClicked,
            onBackspaceClicked = onBackspaceClicked,
            onEnterClicked = onEnterClicked,
            onInEntranceHallClicked = onInEntranceHallClicked,
            onShakeTextConsumed = onShakeTextConsumed,
        )
        Spacer(modifier = Modifier.weight(1f))
        WhereToFindButton(
            text = getOrMissing(state.tourLabels, TourLabels.WHERE_CAN_I_FIND_THEM),
            onClick = whereToFindThemHandler,
        )
    }
}

@Composable
private fun LocationEntryContent(
    state: StartLocationEntryViewState,
    onCharClicked: (String) -> Unit,
    onBackspaceClicked: () -> Unit,
    onEnterClicked: () -> Unit,
    onInEntranceHallClicked: (EntranceHallReason) -> Unit,
    onShakeTextConsumed: () -> Unit,
) {
    // This composable emits several siblings with no wrapper of its own. They stack vertically
    // only because the caller places it inside a Column.
    LocationTextField(state.locationTextFieldValue, state.shakeTextFieldEvent, onShakeTextConsumed, getOrMissing(state.tourLabels, TourLabels.WHICH_GALLERY_OR_ARTWORK_NUMBER_DO_YOU_SEE))

    Spacer(Modifier.height(24.dp))
    Column(
        Modifier.background(colorResource(id = R.color.background_zwartgrijs)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Key presses and backspace go straight to the callbacks, and the typed value returns only
        // through state.locationTextFieldValue.
        NumPad(onCharClicked = onCharClicked, onBackspaceClicked = onBackspaceClicked)
        RijksPrimaryButton(
            getOrMissing(state.tourLabels, TourLabels.SEARCH_BY_NUMBER_SUBMIT),
            onEnterClicked,
            null,
        )
        Spacer(Modifier.height(24.dp))
        HorizontalDivider()
        // This button always reports EntranceHallReason.WAYFINDING_NUMBERPAD_ENTRANCE as the
        // reason.
        EntranceHallButton(getOrMissing(state.tourLabels, TourLabels.AT_THE_ENTRANCE_HALL)) {
            onInEntranceHallClicked(EntranceHallReason.WAYFINDING_NUMBERPAD_ENTRANCE)
        }
    }
}

@Composable
private fun EntranceHallButton(
    text: String,
    onClick: () -> Unit,
) {
    // heightIn sets a 62 dp minimum, so the full-width row never gets shorter than that but can
    // grow for longer label text.
    TextButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 62.dp),
        shape = RijksTheme.shapes.medium,
    ) {
        Text(
            text = text,
            color = colorResource(id = R.color.text_on_dark),
            style = RijksTheme.typography.textButton,
        )
    }
}

@Composable
private fun WhereToFindButton(
    text: String,
    onClick: () -> Unit,
) {
    // Unlike the entrance-hall button, this one wraps its content, so it is only as wide as its
    // text and icon.
    TextButton(
        onClick = onClick,
        shape = RijksTheme.shapes.medium,
    ) {
        Text(
            text = text,
            color = colorResource(id = R.color.text_on_dark),
            style = RijksTheme.typography.body,
            textDecoration = TextDecoration.Underline,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Icon(
            painter = painterResource(id = R.drawable.glyph_arrow_down),
            contentDescription = "Arrow right",
            tint = colorResource(id = R.color.text_on_dark),
        )
    }
}

// Scrolls down by one viewport height to reveal the explanation below the fold.
private fun animateScrollToExplanation(coroutineScope: CoroutineScope, lazyListState: LazyListState) {
    coroutineScope.launch {
        // The distance is read from layoutInfo when the coroutine runs, not when the click lambda
        // was created. With a viewport 1600 px tall, the list is asked to move by 1600 px over
        // 1000 ms.
        lazyListState.animateScrollBy(
            value = lazyListState.layoutInfo.viewportSize.height.toFloat(),
            animationSpec = tween(durationMillis = 1000),
        )
    }
}

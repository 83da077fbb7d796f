/*
 * Shows a horizontally paged list of route instructions under a header with previous and next
 * buttons, a "current/total" counter and a title. InstructionPager owns the pager state, reports
 * every change of current page through onPageChanged, and builds the previous and next handlers
 * from the current page. At either end it passes null instead of a handler, so PagingButton
 * disables and dims that button. Instruction draws each page, and PageNumber reuses PageTitle to
 * show the counter text.
 */
package nl.elviza.maps.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import nl.elviza.coreui.R
import nl.elviza.coreui.composables.AsyncImage
import nl.elviza.coreui.theme.Dimens
import nl.elviza.coreui.theme.RijksTheme
import nl.elviza.maps.viewstate.InstructionPagerViewState
import nl.elviza.maps.viewstate.InstructionViewState

@Composable
fun InstructionPager(
    viewState: InstructionPagerViewState,
    onPageChanged: (Int) -> Unit,
    onDismissClicked: () -> Unit,
) {
    val pageCount = viewState.instructions.size
    // The initial page is applied when the pager state is first created, so a later change to
    // viewState.initialPage does not move an existing pager.
    val pagerState = rememberPagerState(
        initialPage = viewState.initialPage,
        pageCount = { pageCount }
    )

    // Keyed on the current page, this effect runs on first composition and again on every page
    // change. With initialPage 2, onPageChanged(2) fires at once, before any swipe.
    LaunchedEffect(pagerState.currentPage) {
        onPageChanged(pagerState.currentPage)
    }

    val coroutineScope = rememberCoroutineScope()
    // Yields null on the first page, which disables the back button. Otherwise it yields a lambda
    // that animates one page back.
    val handlePrevClicked = if (pagerState.currentPage > 0) {
        {
            coroutineScope.launch {
                pagerState.animateScrollToPage(pagerState.currentPage - 1)
            }
            // The explicit Unit makes the lambda return Unit instead of the Job from launch, so it
            // matches the () -> Unit parameter of PagerHeader.
            Unit
        }
    } else null
    // With 5 pages and current page 4, the check 4 < 4 fails, so the handler is null and the next
    // button is disabled. With 0 pages both handlers are null.
    val handleNextClicked = if (pagerState.currentPage < pageCount - 1) {
        {
            coroutineScope.launch {
                pagerState.animateScrollToPage(pagerState.currentPage + 1)
            }
            Unit
        }
    } else null

    Column(
        modifier = Modifier
            .background(colorResource(R.color.background_wilmotteblauw))
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The pager index is zero-based but the header counts from one, so index 0 of 3 pages
        // shows "1/3".
        PagerHeader(
            title = viewState.title,
            currentPage = pagerState.currentPage + 1,
            pageCount = pageCount,
            onPrevClicked = handlePrevClicked,
            onNextClicked = handleNextClicked,
        )

        // The height is held between 100dp and 102dp, so pages with different content keep the
        // pager at a near-constant height.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .heightIn(min = 100.dp, max = 102.dp)
        ) { index ->
            Instruction(viewState.instructions[index], onDismissClicked)
        }
    }
}

@Composable
fun Instruction(
    instruction: InstructionViewState,
    onDisMissClicked: () -> Unit
) {
    // The page is clickable only when the instruction has a dismiss action. Otherwise
    // onDisMissClicked is never wired, and tapping the page does nothing.
    var modifier = Modifier.fillMaxSize()
    if (instruction.hasDismissAction) {
        // The accessibility click label falls back to an empty string when the instruction has no
        // dismiss description.
        modifier = modifier.clickable(
            onClickLabel = instruction.dismissActionDescription ?: "",
            onClick = onDisMissClicked
        )
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The destination room name is an optional first line above the bold title. When it is
            // null, only the title shows.
            if ( instruction.destinationRoomName != null) {
                Text(
                    text = instruction.destinationRoomName,
                    style = RijksTheme.typography.body,
                    color = colorResource(R.color.text_on_dark)
                )
            }
            Text(
                text = instruction.title,
                style = RijksTheme.typography.bodyBold,
                color = colorResource(R.color.text_on_dark),
            )
        }
        // The weighted spacer takes all free width, which pushes the optional image to the end
        // edge of the row.
        Spacer(modifier = Modifier.weight(1f))
        if (instruction.imageUrl != null) {
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ){
                // The image is at most 125dp wide, inset by 8dp and cropped to fill its bounds.
                // The placeholder drawable shows until the image loads.
                AsyncImage(
                    model = instruction.imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .sizeIn(maxWidth = 125.dp)
                        .padding(8.dp),
                    contentScale = ContentScale.Crop,
                    placeholder = painterResource(R.drawable.home_background)
                )
                // The overlay icon is drawn white on a red circle, centered over the image. It
                // appears only when both an image URL and an icon resource are present.
                if (instruction.imageOverlayIcon != null) {
                    Icon(
                        painter = painterResource(id = instruction.imageOverlayIcon),
                        contentDescription = null,
                        modifier = Modifier
                            .background(
                                color = colorResource(R.color.accent_rood),
                                shape = CircleShape
                            )
                            .size(dimensionResource(R.dimen.carousel_image_overlay_play))
                            .align(Alignment.Center),
                        tint = Color.White
                    )
                }
            }
        }
    }
}

@Composable
fun PagerHeader(
    modifier: Modifier = Modifier,
    title: String,
    currentPage: Int,
    pageCount: Int,
    onPrevClicked: (() -> Unit)?,
    onNextClicked: (() -> Unit)?
){
    // The row lays out the back button, counter, a 12dp gap, the title and then the next button.
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PrevButton(onClick = onPrevClicked)
        PageNumber(
            currentPage = currentPage,
            pageCount = pageCount
            )
        Spacer(Modifier.width(12.dp))
        // The weight gives the title all remaining width, so a long title cannot push the next
        // button out of the row.
        PageTitle(
            title = title,
            modifier = Modifier.weight(1f)
            )
        NextButton(onClick = onNextClicked)
    }
}

@Composable
fun PageTitle(
    title: String,
    modifier: Modifier = Modifier
){
    // The title is at least 54dp wide and has 16dp padding on each side. This also sets the
    // minimum width of the page counter.
    Text(
        text = title,
        modifier = modifier
            .widthIn(min = 54.dp)
            .padding(horizontal = 16.dp),
        style = RijksTheme.typography.body,
        color = colorResource(R.color.text_on_dark)
    )
}

@Composable
fun PageNumber(
    currentPage: Int,
    pageCount: Int
){
    // Formats the counter as current over total. For example, page 2 of 5 reads "2/5".
    PageTitle(title = "$currentPage/$pageCount")
}

@Composable
fun PrevButton(onClick: (() -> Unit)?){
    // The back button uses a different container color from the next button, but both are handled
    // by PagingButton.
    PagingButton(
        iconResId = R.drawable.ic_chevron_left_24,
        color = colorResource(R.color.background_zwartgrijs),
        onClick = onClick,
        contentDescription = stringResource(R.string.accessibility_back_button)
    )
}

@Composable
fun NextButton(onClick: (() -> Unit)?){
    PagingButton(
        iconResId = R.drawable.ic_chevron_right_24,
        color = colorResource(R.color.button_unpressed),
        onClick = onClick,
        contentDescription = stringResource(R.string.accessibility_next_button)
    )
}

@Composable
fun PagingButton(
    @DrawableRes iconResId: Int,
    color: Color,
    onClick: (() -> Unit)?,
    contentDescription: String
){
    // Whether the button is enabled depends only on whether a handler was given. Callers disable a
    // button by passing null.
    val enabled = onClick != null
    // The disabled colors match the enabled ones, so the 0.5 alpha is the only visible sign that a
    // button is disabled. FilledIconButton needs a non-null onClick, so the nullable handler is
    // wrapped in a lambda.
    FilledIconButton(
        onClick = {
            onClick?.invoke() ?: Unit
        },
        modifier = Modifier
            .then(if (enabled) Modifier else Modifier.alpha(0.5f))
            .size(Dimens.minTouchTargetSize),
        shape = RijksTheme.shapes.small,
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = color, // background
            contentColor = Color.White,
            disabledContainerColor = color,
            disabledContentColor = Color.White,
        ),
        enabled = enabled,
    ) {
        Icon(
            painter = painterResource(iconResId),
            contentDescription = contentDescription,
        )
    }
}

/*
 * Draws a tour stop's backdrop: the preview image cropped to fill the space, with a 72dp gradient
 * band across the top and another across the bottom. Both bands use the colour stops from
 * gradientColorStops, and the footer band uses them reversed, so each fades from the dark overlay
 * at its outer edge to transparent inward. Box draws its children in order, so both bands paint
 * over the image.
 */
package nl.elviza.mmt.tours.browser.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.animations.coilCrossfade
import nl.elviza.coreui.composables.AsyncImage
import nl.elviza.mmt.R
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem

@Composable
fun TourPageBackground(tourBrowserItem: TourBrowserItem) {
    Box(contentAlignment = Alignment.TopStart) {
        // A missing preview gives a null URL, which is passed on to coilCrossfade unchanged.
        TourBackgroundImage(tourBrowserItem.preview?.defaultImageUrl)
        // align is only available inside BoxScope, and the band's own fillMaxWidth stretches it
        // across the Box.
        HeaderGradient(Modifier.align(Alignment.TopCenter).height(72.dp))
        FooterGradient(Modifier.align(Alignment.BottomCenter).height(72.dp))
    }
}

/**
 * It only reads a colour resource and emits no UI. verticalGradient spreads stops from top to
 * bottom, so the dark overlay sits on the top edge.
 */
@Composable
@ReadOnlyComposable
fun gradientColorStops(): List<Color> = listOf(
    colorResource(R.color.dark_bg_overlay),
    Color.Transparent,
)

@Composable
private fun HeaderGradient(modifier: Modifier) {
    Box(
        modifier = modifier.fillMaxWidth().background(
            Brush.verticalGradient(
                colors = gradientColorStops(),
            )
        )
    )
}

@Composable
private fun FooterGradient(modifier: Modifier) {
    Box(
        modifier = modifier.fillMaxWidth().background(
            Brush.verticalGradient(
                colors = gradientColorStops().reversed(),
            )
        )
    )
}

@Composable
fun TourBackgroundImage(imageUrl: String?) {
    AsyncImage(
        model = coilCrossfade(imageUrl),
        placeholder = painterResource(R.drawable.home_background),
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxSize(),
        contentDescription = null // decorative image
    )
}

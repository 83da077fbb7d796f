/*
 * Draws the pins that mark stops on a map as Compose content: a coloured square holding an
 * optional cropped photo, a triangle pointer beneath it, and, for the active pin only, a dot image
 * below that. Both pin variants share StopMarker and differ in colour, square size (56 vs 40 dp)
 * and triangle size (16 vs 8 dp).
 */
package nl.elviza.maps.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import nl.elviza.coreui.R

@Composable
fun StopMarkerPin(image: Bitmap?) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The square and the triangle use the same colour so they read as one pin shape.
        StopMarker(image, 56, colorResource(R.color.accent_rood))
        Box(
            Modifier
                .background(
                    color = colorResource(R.color.accent_rood),
                    shape = TriangleShape
                )
                .size(16.dp)
        )
        // This gap keeps the dot image clear of the triangle's tip.
        Spacer(Modifier.height(3.dp))
        Image(
            painter = painterResource(R.drawable.active_stop_dot),
            contentDescription = null
        )
    }
}

@Composable
fun InactiveStopMarkerPin(image: Bitmap?) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The inactive pin is grey and smaller, and has no dot.
        StopMarker(image, 40, colorResource(R.color.accent_grijs))
        Box(
            Modifier
                .background(
                    color = colorResource(R.color.accent_grijs),
                    shape = TriangleShape
                )
                .size(8.dp)
        )
    }
}

@Composable
fun StopMarker(image: Bitmap?, sizeDp: Int, colorResource: Color) {
    Box(
        modifier = Modifier
            .background(
                color = colorResource,
                shape = RoundedCornerShape(1.dp)
            )
            .size(sizeDp.dp)
    ) {
        // A null image leaves a plain coloured square; otherwise the 2 dp padding leaves a thin
        // frame of the square's colour around the cropped photo.
        image?.let { bitmap ->
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(2.dp),
                contentScale = ContentScale.Crop
            )
        }
    }
}

// Downward-pointing triangle spanning the full width, tip at the bottom centre
private val TriangleShape = GenericShape { size, _ ->
    moveTo(0f, 0f)
    lineTo(size.width / 2f, size.height)
    lineTo(size.width, 0f)
}

/*
 * Checks that ArtworkActivity's deep-zoom viewer ends up drawing pixels taken from the artwork's
 * own tiles, and that liking the artwork and choosing the whole-work option starts CollectActivity
 * for it. The test first fetches the first museum-highlights artwork and its tile URLs through the
 * injector's service. It downloads every tile and collects the colour of each tile's top-left
 * pixel. It then launches the activity with the artwork as extra and polls until the viewer's
 * centre pixel matches one of those colours. Colours are compared after reduction to RGB_565
 * depth.
 */
package nl.elviza.mmt.collections

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import androidx.core.view.drawToBitmap
import com.q42.highresimageviewer.HighResImageViewer
import java.net.URL
import nl.elviza.core.services.json.getCollectionApiLanguage
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.artbrowser.ArtworkActivity
import nl.elviza.mmt.collections.collect.CollectActivity
import nl.elviza.mmt.injector
import nl.elviza.mmt.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import rx.Single
import rx.schedulers.Schedulers

/** The deep-zoom viewer, from ArtworkActivity's intent, against the stand-in server: its tiles, and collecting the artwork. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArtworkActivityTest {

    /** The service answers on the main thread: wait for it while the main looper runs. */
    private fun <T : Any> Single<T>.await(): T {
        // Stays null until the Single emits, so waitUntil keeps polling, and running the main
        // looper meanwhile lets the main-thread answer arrive.
        var value: T? = null
        // subscribeOn moves the call off the test thread, which is blocked inside waitUntil.
        subscribeOn(Schedulers.io()).subscribe { value = it }
        waitUntil { value != null }
        return value!!
    }

    /** Glide decodes into RGB_565: compare colours at that depth. */
    private fun Int.rgb565() = listOf(Color.red(this) shr 3, Color.green(this) shr 2, Color.blue(this) shr 3)

    @Test
    fun theViewerDrawsTheTilesOfItsArtwork() {
        val service = injector.rijksService
        val artwork = service.artSet(service.preferredLocale.getCollectionApiLanguage(), "museum-highlights").await().artworks.first()
        // Flattens the tile URLs of every zoom level, so a tile from any level counts as a match;
        // toSet drops repeated colours.
        val tileColors = service.tiles(artwork.objectNumber).await().levels.values.flatMap { it.tiles.values }
            .map { url -> URL(url).openStream().use { BitmapFactory.decodeStream(it).getPixel(0, 0).rgb565() } }.toSet()
        val intent = Intent(RuntimeEnvironment.getApplication(), ArtworkActivity::class.java).putExtra("Artwork", artwork)
        val activity = Robolectric.buildActivity(ArtworkActivity::class.java, intent).setup().get()
        val viewer = activity.findViewById<HighResImageViewer>(R.id.tile_view)!!
        // width > 0 waits for layout first, because drawToBitmap needs a measured view; the centre
        // pixel is then checked against the tile colours on each poll.
        waitUntil { viewer.width > 0 && viewer.drawToBitmap().let { it.getPixel(it.width / 2, it.height / 2).rgb565() in tileColors } }

        // The like button opens a dialog, and its save_whole choice must start CollectActivity for
        // result with the artwork's object number.
        activity.findViewById<View>(R.id.like_button)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.save_whole)!!.performClick()
        // Takes the intent that the activity started for result, as the system would receive it.
        val collect = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(CollectActivity::class.java.name, collect.component!!.className)
        assertEquals(artwork.objectNumber, collect.getStringExtra("ART_OBJECT_NUMBER_KEY"))
    }
}

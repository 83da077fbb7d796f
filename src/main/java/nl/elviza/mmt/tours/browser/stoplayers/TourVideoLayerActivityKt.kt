@file:JvmName("TourVideoLayerActivityKt")

package nl.elviza.mmt.tours.browser.stoplayers

import android.app.Activity

import nl.elviza.core.audiovideoplayer.AudioVideoPlayer

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Keys shared by the launcher and TourVideoLayerActivity; they must match on both sides.
 */
internal const val ArgumentSourceKey = "ArgumentSourceKey"
internal const val ArgumentForceLandscape = "ArgumentForceLandscape"

/**
 * The source travels as a Serializable extra. forceLandscape locks the screen to landscape, following the sensor.
 */
fun Activity.startTourStopVideoActivity(source: AudioVideoPlayer.Source, forceLandscape: Boolean) {
    startActivity(
        AnkoInternals.createIntent(
            this,
            TourVideoLayerActivity::class.java,
            arrayOf(
                ArgumentSourceKey to source,
                ArgumentForceLandscape to forceLandscape
            )
        )
    )
}

/*
 * Supplies one shared Player whose state is an empty builder default, built lazily on first access
 * and bound to the main looper.
 */
package nl.elviza.coreui.previewutils

import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer

/**
 * An empty, idle player for previews.
 */
val previewPlayer: Player by lazy {
    object : SimpleBasePlayer(Looper.getMainLooper()) {
        override fun getState() = State.Builder().build()
    }
}

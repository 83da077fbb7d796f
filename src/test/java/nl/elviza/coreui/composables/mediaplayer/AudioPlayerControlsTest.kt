/*
 * Composes AudioPlayerControls in a Robolectric ComponentActivity and reads its buttons back from
 * the semantics tree, keyed by content description. The playback state sits in a mutableStateOf,
 * so the test can change it and recompose. While PAUSED only play/pause is expected, and its click
 * action must reach onPlayPauseClicked. Switching to PLAYING must add the two skip buttons.
 */
package nl.elviza.coreui.composables.mediaplayer

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState
import nl.elviza.coreui.viewstate.RijksMediaProgressState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The audio controls' buttons as accessibility sees them: play/pause always, seeking while playing. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AudioPlayerControlsTest {
    /**
     * Depth-first list of the node and all its descendants, each node before its children.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }

    @Test
    fun playPauseButtonWithContentDescription() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val state = mutableStateOf(RijksMediaPlaybackState.PAUSED)
        var clicks = 0
        val view = ComposeView(activity).apply {
            setContent {
                AudioPlayerControls(
                    playbackState = state.value,
                    progress = { RijksMediaProgressState.EMPTY },
                    onPlayPauseClicked = { clicks++ },
                    onSeekBackClicked = {},
                    onSeekForwardClicked = {},
                )
            }
        }
        activity.setContentView(view)
        fun buttons(): Map<String, SemanticsNode> {
            // Runs pending recomposition before the tree is read, so a state change made just
            // before a call is reflected.
            shadowOf(Looper.getMainLooper()).idle()
            // The ComposeView's first child is the Compose root view, which implements
            // ViewRootForTest and exposes the semantics owner.
            val root = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode
            // Nodes without a content description are dropped, and only each node's first
            // description is used. If two nodes shared one, toMap would keep the later.
            return root.all().mapNotNull { n ->
                n.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull()?.let { it to n }
            }.toMap()
        }

        assertEquals(setOf("Play or pause"), buttons().keys)
        // Invokes the node's semantics click action directly, as an accessibility service would,
        // instead of sending a touch.
        buttons().getValue("Play or pause").config[SemanticsActions.OnClick].action!!()
        assertEquals(1, clicks)

        // Recomposition for the new state happens inside the next buttons() call, when it idles
        // the looper.
        state.value = RijksMediaPlaybackState.PLAYING
        assertEquals(setOf("Skip back", "Play or pause", "Skip forward"), buttons().keys)
    }
}

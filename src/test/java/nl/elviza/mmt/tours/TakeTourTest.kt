/*
 * Drives ToursActivity through the highlights tour, which is stored as "t1" of TourType.Theme, the
 * way a visitor takes it. The tests cover the start page rows, the numbered pages, audio played
 * through PlaybackService, the back confirmation, the end page and a stop's modals. Classic views
 * are read with texts, find and list. The tour pages are Compose, read through the semantics tree
 * by nodes, screen, tap and next. current() always returns the top child fragment of the
 * activity's first fragment, so every helper follows whichever screen is on top. Time moves
 * through idle, which advances the main looper in 10 ms steps with real sleeps between, so work on
 * other threads and the wall clock also progress.
 */
package nl.elviza.mmt.tours

import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import nl.elviza.audiovideoplayer.PlaybackService
import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.TourType
import nl.elviza.core.domain.service.MapFeatureService
import nl.elviza.core.domain.tour.maps.OpenMapParams
import nl.elviza.mmt.route.editor.RouteEditorFragment
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.browser.TourBrowserFragment
import nl.elviza.mmt.tours.browser.TourBrowserViewModel
import nl.elviza.mmt.tours.map.RijksMapFragment
import nl.elviza.mmt.tours.details.start.TourStartFragment
import nl.elviza.mmt.tours.overview.EndOfTourFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Taking the highlights tour as a visitor does: its start page, its pages and their audio, its end. */
@RunWith(AppTestRunner::class)
class TakeTourTest {

    /**
     * A new controller for each test instance; setup() brings the activity to resumed.
     */
    private val controller = Robolectric.buildActivity(ToursActivity::class.java).setup()
    private val activity = controller.get()

    /** The navigator is the injector's, one a sandbox: a finished test's activity must stop taking its requests, and its PlaybackService must go. */
    @After fun close() {
        // Runs the activity down through pause, stop and destroy, then unbinds every connection
        // the application still holds; toList iterates over a copy of the recorded connections.
        controller.pause().stop().destroy()
        RuntimeEnvironment.getApplication().let { app -> shadowOf(app).boundServiceConnections.toList().forEach(app::unbindService) }
        idle()
    }

    /**
     * Each step runs main-looper tasks due within 10 ms of looper time, then sleeps 10 ms of real
     * time; the default of 20 steps covers about 200 ms of each.
     */
    private fun idle(steps: Int = 20) = repeat(steps) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
    private fun idleUntil(condition: () -> Boolean) {
        // Checks before each step, so it returns at once if the condition already holds; 300 steps
        // give about 3 s before the AssertionError.
        repeat(300) { if (condition()) return; idle(1) }
        throw AssertionError("timed out")
    }
    /**
     * Depth-first, skipping any view that is not VISIBLE together with its subtree; a TextView's
     * text is trimmed, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Returns the view itself if it has the class, otherwise the first match in a depth-first
     * search of its children, or null.
     */
    private fun <T : View> find(view: View, c: Class<T>): T? = if (c.isInstance(view)) c.cast(view) else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), c) } }
    /**
     * The last fragment in the first top fragment's child manager is the screen on top of that
     * container's stack; first() throws if the activity has no fragment.
     */
    private fun current() = activity.supportFragmentManager.fragments.first().childFragmentManager.fragments.last()

    /**
     * The first RecyclerView in the current screen; !! fails if there is none.
     */
    private fun list() = find(current().requireView(), RecyclerView::class.java)!!
    /**
     * The same button id opens the tour's start page from the tours home and starts the tour from
     * the start page.
     */
    private fun start() { current().requireView().findViewById<View>(R.id.tour_start_button)!!.performClick(); idle() }

    /** The start page's rows, scrolled through, each row once. */
    private fun startPage(): List<String> {
        // The tours home must show the tour before its button is pressed.
        idleUntil { "Highlights Tour" in texts(current().requireView()) }
        start()
        // Also waits for the list to have items, since rows reads every adapter position.
        idleUntil { current() is TourStartFragment && (list().adapter?.itemCount ?: 0) > 0 }
        return rows(list())
    }

    /** A list's rows, scrolled through, each row once. */
    private fun rows(list: RecyclerView) =
        (0 until list.adapter!!.itemCount).flatMap { list.scrollToPosition(it); idle(2); texts(list.layoutManager!!.findViewByPosition(it)!!) }

    /**
     * Waits for the map on top, then checks that its OpenMapParams target is the shop feature.
     */
    private fun assertShopMap() {
        idleUntil { current() is RijksMapFragment }
        @Suppress("DEPRECATION")
        val params = current().requireArguments().getSerializable("ARG_OPEN_RIJKSMAP") as OpenMapParams
        assertEquals(MapFeatureService.SHOP.mapFeatureId, params.targetItem.mapFeatureId)
    }

    /**
     * Flattens the tree in pre-order: the node, then each child's subtree in turn.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    /**
     * The cast takes the ComposeView's first child as its Compose root; the unmerged tree keeps
     * each Text as its own node.
     */
    private fun nodes() = (find(current().requireView(), ComposeView::class.java)!!.getChildAt(0) as ViewRootForTest)
        .semanticsOwner.unmergedRootSemanticsNode.all()
    /**
     * Every Text value in tree order; unlike texts(), nothing is skipped for visibility.
     */
    private fun screen() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
    /**
     * Climbs from the node through its parents to the first node with an OnClick action and runs
     * it, so tapping a label inside a button clicks the button; first() throws if no ancestor is
     * clickable.
     */
    private fun SemanticsNode.click() = generateSequence(this) { it.parent }.first { SemanticsActions.OnClick in it.config }
        .config[SemanticsActions.OnClick].action!!()
    /**
     * Clicks the first node whose Text or ContentDescription equals label exactly, then runs then;
     * the default idles, while passing {} leaves the looper alone so the caller can watch what
     * follows.
     */
    private fun tap(label: String, then: () -> Unit = { idle() }) { nodes().first { n -> listOf(SemanticsProperties.Text, SemanticsProperties.ContentDescription)
        .any { n.config.getOrNull(it)?.any { t -> t.toString() == label } == true } }.click(); then() }
    /**
     * Clicks the last Button-role node in tree order; the tests use it to turn a page, so two
     * calls from 1 / 6 reach 3 / 6.
     */
    private fun next() { nodes().last { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }.click(); idle() }

    /** A controller of its own on PlaybackService's session, to watch the player the app drives. */
    private fun sessionPlayer(): MediaController {
        val app = RuntimeEnvironment.getApplication()
        // The controller connects asynchronously, so idleUntil runs the looper until the future
        // completes, and get() then returns without blocking.
        val future = MediaController.Builder(app, SessionToken(app, ComponentName(app, PlaybackService::class.java))).buildAsync()
        idleUntil { future.isDone }
        return future.get()
    }

    @Test
    fun startPageListsTheStopsInOrderWithTheirRoomsItsShopOfferOpensTheMapAndStartOpensTheIntro() {
        val rows = startPage()
        // rows() returns texts in row order, so the first text is the start button's label.
        assertEquals("Start tour", rows.first())
        // takeLast(17) checks only the tail: the stops with their room numbers and names, then the
        // shop offer, which is the last row.
        assertEquals(listOf("Highlights Tour", "101", "Gallery of Ships", "1. Ships in a Storm", "103", "Portrait Gallery", "2. Portrait of a Merchant",
            "201", "Hall of Honour", "3. The Guild Banquet", "204", "Night Gallery", "4. The Moonlit Canal", "Highlights Tour",
            "To the shop", "The tour's book in the museum shop", "Take the highlights home"), rows.takeLast(17))
        // Progress is 0 before the tour is started.
        assertEquals(0, injector.userRouteUseCases.getProgress("t1", TourType.Theme))
        list().layoutManager!!.findViewByPosition(list().adapter!!.itemCount - 1)!!.performClick()
        assertShopMap()
        activity.onBackPressedDispatcher.onBackPressed(); idle()

        // rows() left the list scrolled to its end, so scrolling back to 0 brings the start
        // button's row back into the view tree.
        list().scrollToPosition(0); idle()
        start()
        assertTrue(current() is TourBrowserFragment)
        // The page counter starts at 1 / 6.
        assertTrue(screen().containsAll(listOf("Highlights Tour", "1 / 6")))
    }

    @Test
    fun theSecondStopShowsItsTitlePlaysItsAudioThroughPlaybackServiceAndPausesAndItsProgressStays() {
        startPage(); list().scrollToPosition(0); idle()
        start()
        next(); next()
        assertTrue(screen().containsAll(listOf("3 / 6", "Portrait of a Merchant", "Go to Portrait Gallery")))
        // Reaching page 3 saves a progress of 3.
        assertEquals(3, injector.userRouteUseCases.getProgress("t1", TourType.Theme))

        tap("I am there")
        val player = sessionPlayer()
        val playing = mutableListOf<Boolean>()
        player.addListener(object : Player.Listener { override fun onIsPlayingChanged(isPlaying: Boolean) { playing += isPlaying } })
        // With an empty then, nothing idles between the tap and the wait, so the listener sees
        // every change; playback must start and then stop, in that order.
        tap("Play or pause") {}
        idleUntil { playing == listOf(true, false) }
        // Keeps the text after the last '/' up to its first '_', so a media id ending in "/s03_x"
        // gives "s03".
        assertEquals("s03", player.currentMediaItem!!.mediaId.substringAfterLast('/').substringBefore('_'))
        assertEquals(1000L, player.currentPosition)
        tap("Play or pause") {}
        // Of the two taps, only the second idles afterwards; the player must then be ready, with
        // playWhenReady false and position 0.
        tap("Play or pause")
        idleUntil { player.playbackState == Player.STATE_READY }
        assertFalse(player.playWhenReady)
        assertEquals(0L, player.currentPosition)
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        assertTrue(current() is TourStartFragment) // the start page it returns to keeps the saved progress
        assertEquals(3, injector.userRouteUseCases.getProgress("t1", TourType.Theme))
    }

    @Test
    fun aStopWhoseMediaFailsShowsThePlayersErrorState() {
        startPage()
        // The row at adapter position 4 is expected to open the page of "The Guild Banquet".
        list().layoutManager!!.findViewByPosition(4)!!.performClick(); idle()
        assertTrue(screen().contains("The Guild Banquet"))
        tap("I am there")
        val player = sessionPlayer()
        tap("Play or pause")
        // The player must reach an error and then STATE_IDLE, while the page still shows its stop.
        idleUntil { player.playerError != null }
        assertEquals(Player.STATE_IDLE, player.playbackState)
        assertTrue(screen().contains("The Guild Banquet"))
        idle()
        assertTrue(nodes().none { SemanticsProperties.ProgressBarRangeInfo in it.config }) // the button is back to play, no spinner
    }

    @Test
    fun backClosesTheTourAtOnceButAfter30SecondsAsksToConfirmFirst() {
        fun back() { activity.onBackPressedDispatcher.onBackPressed(); idle() }
        startPage(); list().scrollToPosition(0); idle()
        start(); back()
        // A back press right after starting closes the tour without a dialog.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(current() is TourStartFragment)
        // 30 001 ms is 1 ms past 30 seconds, so the second back press comes after the 30-second
        // limit.
        start(); Thread.sleep(30_001); back() // the code reads the wall clock (System.currentTimeMillis), which Robolectric leaves running
        val dialog = ShadowDialog.getLatestDialog()!!
        assertEquals("Close Highlights Tour?", dialog.findViewById<TextView>(R.id.dialog_confirmation_title_tv)!!.text.toString())
        // While the dialog is open, the tour is still on top; only the positive button closes it.
        assertTrue(current() is TourBrowserFragment)
        dialog.findViewById<View>(R.id.dialog_confirmation_positive_bt)!!.performClick(); idle()
        assertTrue(current() is TourStartFragment)
    }

    @Test
    fun theLastPageLeadsToTheEndOfTheTourWithTheToursItsOfferAndBannerAndBackToTheToursHome() {
        startPage(); list().scrollToPosition(0); idle()
        start()
        // Five page turns go from 1 / 6 to 6 / 6.
        repeat(5) { next() }
        assertTrue(screen().contains("6 / 6"))
        tap("Discover more tours")
        idleUntil { current() is EndOfTourFragment }
        // A click on the end page's root must leave that page on top.
        current().requireView().performClick(); idle()
        assertTrue(current() is EndOfTourFragment)
        val end = texts(current().requireView())
        assertTrue(end.toString(), end.containsAll(listOf("End of the tour", "More tours", "Take the highlights home", "To the shop",
            "Make your own route", "Start making", "Tour")))
        // The other tours are read through rows(), which scrolls the end page's list so that every
        // row is bound.
        val tours = rows(list()); assertTrue(tours.toString(), tours.containsAll(listOf("Highlights Tour", "Sea and Ice", "Faces", "Still and Cold")))
        current().requireView().findViewById<View>(R.id.offer_constraint_layout)!!.performClick()
        assertShopMap()
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        current().requireView().findViewById<View>(R.id.for_you_banner_button)!!.performClick()
        idleUntil { current() is RouteEditorFragment }
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        current().requireView().findViewById<View>(R.id.menu_item_container)!!.performClick()
        idleUntil { current() is nl.elviza.mmt.tours.home.ToursHomeFragment }
    }

    @Test
    fun aStopsTranscriptAndMediaLayerOpenInTheirModalsAndShowRouteOpensTheMap() {
        startPage(); list().scrollToPosition(0); idle()
        start(); next()
        // The view model is reached through its getter by reflection, and viewState's value is
        // read after each step.
        val state = (TourBrowserFragment::class.java.getMethod("getViewModel").invoke(current()) as TourBrowserViewModel).viewState
        tap("I am there"); tap("Transcript")
        assertEquals("Three ships fight the wind off a rocky coast.", state.value.showingTranscription!!.text)
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        assertNull(state.value.showingTranscription)
        // Scrolls every scrollable node 3000 px down, so content below the page comes into the
        // semantics tree.
        nodes().filter { SemanticsActions.ScrollBy in it.config }.forEach { it.config[SemanticsActions.ScrollBy].action!!(0f, 3000f) }; idle()
        tap("Three ships fight the wind off a rocky coast.") // the stop's video layer, below the page
        assertEquals(MediaType.Video, state.value.showingLayerMedia!!.mediaType)
        activity.onBackPressedDispatcher.onBackPressed(); idle()
        assertNull(state.value.showingLayerMedia)
        // After both modals are closed, "Show route" must put the map on top.
        tap("Show route")
        assertTrue(current() is RijksMapFragment)
    }
}

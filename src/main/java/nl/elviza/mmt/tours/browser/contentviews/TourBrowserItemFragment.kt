/*
 * Base for one page of the tour browser. It inflates the page layout and fills the shared header,
 * footer, image and transcription views when the layout has them. It can also wire an audio
 * control to a media delegate. Playback state from that delegate updates isPlaying, hasBeenPlaying
 * and the control's state, after which updateLocalControlsVisibility lets subclasses react. The
 * delegate lives from onViewCreated to onDestroyView, callbacks are held from onAttach to
 * onDetach, and pager visibility is pushed into userVisibility.
 */
package nl.elviza.mmt.tours.browser.contentviews

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import java.util.Date
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import nl.elviza.audiovideoplayer.AudioPlayerControlView
import nl.elviza.audiovideoplayer.MediaViewModelDelegate
import nl.elviza.audiovideoplayer.PlayerControlState
import nl.elviza.audiovideoplayer.playbackState
import nl.elviza.coreui.viewstate.RijksMediaPlaybackState

import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.mmt.BaseRijksFragment
import nl.elviza.mmt.R
import nl.elviza.mmt.common.Resettable
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.tours.browser.mapper.toMediaId
import nl.elviza.mmt.tours.browser.mapper.toMediaItem
import nl.elviza.mmt.tours.browser.stoplayers.MediaInfo
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import nl.elviza.mmt.ui.common.RijksBackHandler
import nl.elviza.mmt.view.CropPreviewView
import rx.subjects.BehaviorSubject

abstract class TourBrowserItemFragment() :
    BaseRijksFragment(),
    RijksBackHandler,
    Resettable,
    AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector()
{
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    protected var callbacks: Callbacks? = null

    /**
     * The page members of the view-based pages (TourIntroFragment, TourOutroFragment): their layout
     * is inflated here and its shared views are filled below. The Compose TourStopFragment makes
     * its own view, where none of these views is found.
     */
    open val layout: Int = 0
    /**
     * When null, onViewCreated stops after the header, footer and image, and no transcription
     * button or audio control is wired.
     */
    open val item: TourBrowserItem? = null
    open val itemMmt: String? = null
    /**
     * Zero-based; the header shows it one-based, so index 2 in a tour of 7 reads "3 / 7".
     */
    open val indexInTour: Int = 0
    open val tourItemCount: Int = 0
    open val mediaInfo: MediaInfo? = null
    open val stopImage: StopImage? = null
    open val contentDescriptionButtonText: String? = null

    /**
     * True only while the delegate reports this item's media as playing.
     */
    protected var isPlaying = false
    /**
     * Latches to true the first time playback is seen; this class never sets it back to false, so
     * it stays true after a pause.
     */
    protected var hasBeenPlaying = false

    /**
     * Whether this page is the one the pager shows; a page outside a pager counts as shown.
     */
    protected val userVisibility: BehaviorSubject<Boolean> = BehaviorSubject.create(true)

    /**
     * Made for each view in onViewCreated and released in onDestroyView.
     */
    private var mediaDelegate: MediaViewModelDelegate? = null

    /**
     * Called whenever isPlaying or hasBeenPlaying may have changed.
     */
    open fun updateLocalControlsVisibility() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup uses a safe call, so a layout without that view is skipped silently.
        view.findViewById<TextView>(R.id.header_step_label)?.text = "${indexInTour + 1} / $tourItemCount"
        view.findViewById<TextView>(R.id.footer_mmt_label)?.text = itemMmt
        view.findViewById<CropPreviewView>(R.id.tour_stop_image_view)?.load(stopImage?.preview, imageDescription = stopImage?.transcription)
        val item = item ?: return
        view.findViewById<TextView>(R.id.show_artwork_show_transcription_button)?.apply {
            text = contentDescriptionButtonText
            // The button only shows when the item has a content description to put in the dialog.
            setVisible(item.contentDescription != null)
            setOnClickListener {
                AlertDialog.Builder(view.context).setTitle(contentDescriptionButtonText).setMessage(item.contentDescription?.text).show()
            }
        }
        // Without a control view there is nothing to drive, so no delegate is created and no state
        // is collected.
        val controls = view.findViewById<AudioPlayerControlView>(R.id.tour_audio_player_control_view) ?: return
        controls.setVisible(mediaInfo != null)
        // The page's media plays through the app's media session, as in the Compose browser.
        val delegate = MediaViewModelDelegate(view.context.applicationContext).also { mediaDelegate = it }
        // The same button toggles play and pause; the item is turned into a media item on every
        // click.
        controls.onPlayClickHandler = { delegate.onPlayPauseClicked(item.toMediaItem(view.context)) }
        controls.onSeekBackwardClickHandler = delegate::seekBack
        controls.onSeekForwardClickHandler = delegate::seekForward
        // Collected from onStart, once the page has bound its own views.
        delegate.viewState.flowWithLifecycle(viewLifecycleOwner.lifecycle).onEach { state ->
            val playbackState = state.playerState.playbackState(item.toMediaId())
            isPlaying = playbackState == RijksMediaPlaybackState.PLAYING
            hasBeenPlaying = hasBeenPlaying || isPlaying
            controls.state = when (playbackState) {
                RijksMediaPlaybackState.PLAYING -> PlayerControlState.Playing(
                    state.player?.currentPosition?.toInt() ?: 0, state.player?.duration?.toInt(), Date()
                )
                // Preparing and buffering both show as buffering; every other state shows the
                // inert control.
                RijksMediaPlaybackState.PREPARING, RijksMediaPlaybackState.BUFFERING -> PlayerControlState.Buffering()
                RijksMediaPlaybackState.PAUSED -> PlayerControlState.Paused()
                else -> PlayerControlState.Inert()
            }
            // Runs after both flags are updated, so subclasses see the new values.
            updateLocalControlsVisibility()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The delegate is cleared together with the view; a new view gets a new delegate from
        // onViewCreated.
        mediaDelegate?.onCleared()
        mediaDelegate = null
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // As a BehaviorSubject, userVisibility also hands this latest value to anyone who
        // subscribes later.
        userVisibility.onNext(isVisibleToUser)
    }

    override fun reset() {
        val logger = Tolbaaken.logger
        if (logger != null) {
            Tolbaaken.log(logger, null, "NOT IMPLEMENTED: TourBrowserItemFragment::reset", null, TolbaakenLogLevel.Warn)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The hosting activity must implement Callbacks; otherwise attaching fails with an
        // IllegalStateException.
        val c = activity as? Callbacks
        if (c != null) {
            callbacks = c
        } else {
            throw IllegalStateException("$context must implement TourBrowserItemFragment.Callbacks")
        }
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    /**
     * Returns false for every back press; subclasses may override this.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Callback interface to be implemented by the containing activity.
     */
    interface Callbacks {
        fun onDiscoverMoreToursClicked()
    }
}

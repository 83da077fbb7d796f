/*
 * Shows a full-screen video for one tour stop, reading the media source from the launching intent
 * and playing it through a player obtained by binding to AudioVideoPlayerService. The binding
 * hands that player to the presenter in onServiceConnected and clears it on disconnect, while the
 * SurfaceHolder callbacks give the presenter the drawing surface and its size. The presenter
 * answers through the view methods, which resize the surface, attach a MediaController or close
 * the screen. onPause saves the playback position and duration so that onDestroy can log how far
 * the video got, and every Injector member is forwarded to the application injector.
 */
package nl.elviza.mmt.tours.browser.stoplayers

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.os.IBinder
import android.view.SurfaceHolder
import android.widget.MediaController

import java.util.UUID

import nl.q42.movin_manager.MovinManager
import nl.elviza.audiovideoplayer.AudioVideoPlayerService
import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.analytics.logMediaExit
import nl.elviza.core.audiovideoplayer.AudioVideoPlayer
import nl.elviza.core.audiovideoplayer.VideoSize
import nl.elviza.core.data.tour.editor.RouteEditorRepo
import nl.elviza.core.data.tour.find.route.FindYourRouteRepo
import nl.elviza.core.data.tour.foryou.ForYouRepo
import nl.elviza.core.data.tour.route.LocalUserRouteRepo
import nl.elviza.core.data.tour.route.RemoteUserRouteRepo
import nl.elviza.core.data.tour.search.TourSearchRepo
import nl.elviza.core.domain.tour.editor.RouteEditorUseCases
import nl.elviza.core.domain.tour.find.route.FindYourRouteUseCases
import nl.elviza.core.domain.tour.foryou.ForYouUseCases
import nl.elviza.core.domain.tour.route.UserRouteUseCases
import nl.elviza.core.domain.tour.search.TourSearchUseCases
import nl.elviza.core.navigation.TourNavigator
import nl.elviza.core.presenters.tours.TourVideoLayerPresenter
import nl.elviza.core.presenters.tours.TourVideoLayerView
import nl.elviza.core.services.AuthenticationService
import nl.elviza.core.services.PersistentService
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.TourLabelsProvider
import nl.elviza.core.utils.DispatchersProvider
import nl.elviza.mmt.Injector
import nl.elviza.mmt.InjectorImpl
import nl.elviza.mmt.RijksMvpActivity
import nl.elviza.mmt.databinding.ActivityTourStopVideoBinding
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.view.presentErrorSnackbar

internal class TourVideoLayerActivity : RijksMvpActivity<ActivityTourStopVideoBinding, TourVideoLayerPresenter>(),
    TourVideoLayerView, ServiceConnection, SurfaceHolder.Callback, Injector {

    override lateinit var binding: ActivityTourStopVideoBinding

    private val injectorDelegate: InjectorImpl = getInjector()
    /**
     * Read on first use, which is createPresenter; a missing extra, or one that is not an
     * AudioVideoPlayer.Source, throws, so the activity cannot start without a source.
     */
    val source: AudioVideoPlayer.Source by lazy {
        intent.getSerializableExtra(ArgumentSourceKey) as? AudioVideoPlayer.Source
            ?: throw Exception("Source must be set")
    }

    private var controls: MediaController? = null
    /**
     * Both stay null until the first onPause, and stay null if the player was not connected at
     * that time.
     */
    private var lastPosOnPause: Int? = null
    private var lastDurationOnPause: Int? = null

    override fun createPresenter(id: UUID) = TourVideoLayerPresenter(id, source)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extra defaults to false, so the orientation is only locked when the launcher asks
        // for it; the request is made before super.onCreate and before the layout is inflated.
        if (intent.getBooleanExtra(ArgumentForceLandscape, false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        super.onCreate(savedInstanceState)
        initBinding(ActivityTourStopVideoBinding.inflate(layoutInflater))
        // Without this registration the presenter would never receive the surface or its size.
        binding.videoSurface.holder.addCallback(this)
        binding.tourStopVideoCloseIv.setOnClickListener {
            // The player is null until the service connects, so an early tap skips stop and only
            // finishes the activity.
            presenter.audioVideoPlayer?.stop()
            finish()
        }
        // A tap shows the controls if enableMediaControls has run, and brings the close button
        // back to full opacity before fading it out after 3000 ms. The running fade is cancelled
        // first so that it cannot overwrite the reset alpha.
        binding.videoControlsAnchor.setOnClickListener {
            controls?.show()
            binding.tourStopVideoCloseIv.animate().cancel()
            binding.tourStopVideoCloseIv.alpha = 1f
            binding.tourStopVideoCloseIv.setVisible(true)
            binding.tourStopVideoCloseIv.animate()
                .setStartDelay(3000)
                .alpha(0f)
        }
        // Binding is asynchronous, and the player only arrives later in onServiceConnected.
        AudioVideoPlayerService.bind(this, this)
    }

    override fun onDestroy() {
        // Logs the text after the last slash of the URL, the seconds reached and the fraction
        // watched. For example, 45000 ms of 180000 ms gives 45 and 0.25. If the screen was never
        // paused, both values are 0; a null duration falls back to a divisor of 1.
        rijksAnal.logMediaExit(
            source.url.substringAfterLast('/'),
            (lastPosOnPause ?: 0) / 1000,
            (lastPosOnPause ?: 0) / (lastDurationOnPause ?: 1).toDouble()
        )
        // Detaches the surface callback and drops the service binding made in onCreate.
        binding.videoSurface.holder.removeCallback(this)
        unbindService(this)
        super.onDestroy()
    }

    override fun onError(error: Throwable) {
        val snackbar = presentErrorSnackbar(error)
        // The message shown to the user is the one sent to analytics.
        rijksAnal.logError(snackbar.message)
    }

    override fun onPause() {
        // Both values are read before super.onPause and are null when no player is bound.
        lastPosOnPause = presenter.audioVideoPlayer?.currentPosition
        lastDurationOnPause = presenter.audioVideoPlayer?.duration
        controls?.hide()
        binding.tourStopVideoCloseIv.setVisible(false)
        super.onPause()
    }

    override fun enableMediaControls(audioVideoPlayer: AudioVideoPlayer) {
        // The true flag makes the controller show fast-forward and rewind buttons. Passing the
        // player to setMediaPlayer means AudioVideoPlayer serves as the controller's
        // MediaPlayerControl.
        val controller = MediaController(this, true)
        controller.setAnchorView(binding.videoControlsAnchor)
        controller.setMediaPlayer(audioVideoPlayer)
        controller.isEnabled = true
        controls = controller
    }

    /**
     * Assigning the params back is what requests a new layout at the size chosen by the presenter.
     */
    override fun setVideoSurfaceSize(size: VideoSize) {
        val layoutParams = binding.videoSurface.layoutParams
        layoutParams.width = size.width
        layoutParams.height = size.height
        binding.videoSurface.layoutParams = layoutParams
    }

    override fun finishActivity() {
        finish()
    }

    override fun onServiceConnected(className: ComponentName?, service: IBinder) {
        // Assumes the service returns its own binder type; any other binder fails the cast with a
        // ClassCastException.
        val binder = service as AudioVideoPlayerService.AudioVideoPlayerBinder
        presenter.audioVideoPlayer = binder.audioVideoPlayer
    }

    override fun onServiceDisconnected(className: ComponentName?) {
        presenter.audioVideoPlayer = null
    }

    /**
     * Each change in surface dimensions (in pixels) is passed on, so the presenter always has the
     * current size.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        val videoSize = VideoSize(width, height)
        presenter.setSurfaceSize(videoSize)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        presenter.setSurfaceHolder(holder)
    }

    /**
     * Passing null tells the presenter the surface is gone, so it no longer holds a destroyed
     * surface.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        presenter.setSurfaceHolder(null)
    }

    // Injector, delegated to the application's injector
    override val authenticationService: AuthenticationService
        get() = injectorDelegate.authenticationService
    override val tourNavigator: TourNavigator
        get() = injectorDelegate.tourNavigator
    override val rijksAnal: RijksAnalyticsLogger
        get() = injectorDelegate.rijksAnal
    override val forYouUseCases: ForYouUseCases
        get() = injectorDelegate.forYouUseCases
    override val findYourRouteUseCases: FindYourRouteUseCases
        get() = injectorDelegate.findYourRouteUseCases
    override val tourLabelsProvider: TourLabelsProvider
        get() = injectorDelegate.tourLabelsProvider
    override val persistentService: PersistentService
        get() = injectorDelegate.persistentService
    override val rijksService: RijksService
        get() = injectorDelegate.rijksService
    override val tourSearchUseCases: TourSearchUseCases
        get() = injectorDelegate.tourSearchUseCases
    override val routeEditorUseCases: RouteEditorUseCases
        get() = injectorDelegate.routeEditorUseCases
    override val userRouteUseCases: UserRouteUseCases
        get() = injectorDelegate.userRouteUseCases
    override val dispatchersProvider: DispatchersProvider
        get() = injectorDelegate.dispatchersProvider
    override val remoteForYouRepo: ForYouRepo
        get() = injectorDelegate.remoteForYouRepo
    override val remoteFindYourRouteRepo: FindYourRouteRepo
        get() = injectorDelegate.remoteFindYourRouteRepo
    override val remoteTourSearchRepo: TourSearchRepo
        get() = injectorDelegate.remoteTourSearchRepo
    override val remoteUserRouteRepo: RemoteUserRouteRepo
        get() = injectorDelegate.remoteUserRouteRepo
    override val localUserRouteRepo: LocalUserRouteRepo
        get() = injectorDelegate.localUserRouteRepo
    override val remoteRouteEditorRepo: RouteEditorRepo
        get() = injectorDelegate.remoteRouteEditorRepo
    /**
     * These two functions are forwarded to the application injector just like the properties
     * around them.
     */
    override fun setMediaPlayerDataSource(mediaPlayer: MediaPlayer, url: String) = injectorDelegate.setMediaPlayerDataSource(mediaPlayer, url)
    override fun getCacheOrWebUri(path: String) = injectorDelegate.getCacheOrWebUri(path)
    override val appContext: Context
        get() = injectorDelegate.appContext
    override val movinManager: MovinManager
        get() = injectorDelegate.movinManager
}

/*
 * Shows one artwork as a zoomable tile view with a preview image on top, plus an info panel,
 * buttons for info, share and save, and bottom-sheet dialogs. A factory builds it from a position
 * and an artwork. Once the tile view has a height, it configures zoom, scroll, texts and
 * subscriptions, then loads tile data into the view when the view model delivers it. Two one-shot
 * subjects mark when the preview images have loaded; they drive the postponed shared-element enter
 * transition and the cross-fade between preview and tiles. State shared across pages (controls,
 * insets, transitions, executor) comes from an activity-scoped view model.
 */
package nl.elviza.mmt.collections.art

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.GenericRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding.view.globalLayouts
import com.jakewharton.rxbinding.view.scrollChangeEvents
import com.q42.highresimageviewer.ZoomPanLayout
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.FragmentEvent
import kotlin.LazyThreadSafetyMode
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.elviza.core.analytics.logAddToSet as logAddToSetAnalytics
import nl.elviza.core.domain.ArtSet
import nl.elviza.core.domain.Artwork
import nl.elviza.core.domain.ImageData
import nl.elviza.core.domain.ImagePreview
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.collections.collect.CollectActivity
import nl.elviza.mmt.collections.artbrowser.SetBrowserActivity
import nl.elviza.mmt.databinding.FragmentArtBinding
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.longPressToast
import nl.elviza.mmt.extensions.setCompatTransitionName
import nl.elviza.mmt.extensions.setTextAndVisibility
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.withProgressAndErrorPresenter
import rx.subjects.AsyncSubject

class ArtFragment : RijksFragment(), Injector by getInjector() {

    /**
     * Runs on the main dispatcher, so the delayed dialog show and dismiss in
     * presentCollectNotificationModal touch views on the UI thread.
     */
    private val uiScope = CoroutineScope(dispatchersProvider.main)

    override val layout: Int = R.layout.fragment_art
    lateinit var binding: FragmentArtBinding

    /**
     * Real display size in pixels, including system decoration areas; visibleCrop uses it as the
     * on-screen viewport. If first read with no activity, it stays (0, 0).
     */
    private val displaySize: Point by lazy {
        Point(0, 0).apply {
            activity?.windowManager?.defaultDisplay?.getRealSize(this)
        }
    }

    /**
     * AsyncSubject only passes its value on after onCompleted and replays it to later subscribers.
     * Every path that signals these subjects therefore calls onNext and then onCompleted.
     */
    private val tileViewPreviewLoaded: AsyncSubject<Unit> = AsyncSubject.create()
    private val initialPreviewLoaded: AsyncSubject<Unit> = AsyncSubject.create()

    /**
     * Needs the arguments that create sets. With no serialized artwork under the key, the cast
     * throws on first access.
     */
    internal val artwork by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getSerializable(ARGUMENT_ART_OBJECT) as Artwork
    }

    private val viewModel: ArtFragmentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel {
            ArtFragmentViewModel(artwork.objectNumber)
        }
    }

    /**
     * Scoped to the activity, so every ArtFragment in the same activity shares this instance and
     * its streams.
     */
    private val sharedViewModel: SharedArtFragmentViewModel by lazy(LazyThreadSafetyMode.NONE) {
        activity?.getViewModel {
            SharedArtFragmentViewModel()
        } ?: throw IllegalStateException("sharedViewModel called too early: not attached to an activity yet.")
    }

    private var bottomSheetDialog: BottomSheetDialog? = null
    private var jobShowNotification: Job? = null

    /**
     * Page index from the arguments; defaults to 0 when no arguments are set.
     */
    internal val position: Int
        get() = arguments?.getInt(ARGUMENT_POSITION) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            binding = FragmentArtBinding.bind(this)
        }
    }

    /**
     * Dismisses any open dialog so it does not outlive the view, and releases the tile view's
     * resources.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bottomSheetDialog?.dismiss()
        binding.tileView.destroy()
    }

    /**
     * Both options dismiss the sheet and open CollectActivity for this artwork. Saving the whole
     * work passes no crop; saving a crop passes visibleCrop, computed at the moment of the click.
     */
    private fun presentLikeModal() {
        val context = context ?: throw IllegalStateException("presentLikeModal called too early: not yet attached to an activity")

        val dialog = BottomSheetDialog(context, R.style.TransparentBottomSheet).apply {
            setContentView(R.layout.like_artwork)

            findViewById<View>(R.id.save_whole)?.setOnClickListener {
                dismiss()
                CollectActivity.startForResult(fragment = this@ArtFragment, crop = null, objectNumber = artwork.objectNumber)
            }
            findViewById<View>(R.id.save_crop)?.setOnClickListener {
                dismiss()
                CollectActivity.startForResult(fragment = this@ArtFragment, crop = visibleCrop, objectNumber = artwork.objectNumber)
            }

        }
        dialog.show()

        // Kept so that onResume or onDestroyView can dismiss it.
        bottomSheetDialog = dialog
    }

    /**
     * Shows a sheet naming the set the artwork was added to; tapping its text opens that set in
     * SetBrowserActivity. Any earlier pending show is cancelled first, so only one timed dialog
     * runs at a time.
     */
    private fun presentCollectNotificationModal(set: ArtSet) {
        val activity = activity ?: throw IllegalStateException("presentCollectNotificationModal called too early: not yet attached to an activity")
        val dialog = BottomSheetDialog(activity, R.style.TransparentBottomSheet).apply {
            setContentView(R.layout.dialog_collect_notification)

            findViewById<TextView>(R.id.notification_text)?.text = getString(R.string.added_to_collection, set.name)
            findViewById<TextView>(R.id.notification_text)?.setOnClickListener {
                dismiss()
                SetBrowserActivity.start(activity, set.id)
            }
        }

        jobShowNotification?.cancel()
        // Waits 500 ms, shows the dialog, and dismisses it automatically 5000 ms later unless the
        // job is cancelled first.
        jobShowNotification = uiScope.launch {
            delay(500)
            dialog.show()
            delay(5000)
            dialog.dismiss()
        }

        bottomSheetDialog = dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tags the root view with this page's position so it can be found as "art_fragment"
        // followed by the index, e.g. "art_fragment3".
        view.tag = "art_fragment$position"

        applySystemWindowInsets()

        initializeViewAfterLayout()
        applyControlsVisible()

        val activity = activity
        val intent = activity?.intent
        // With the shared-element extra set, the tile view is hidden and shown as transitions
        // start and end. Otherwise the tile view is shown at once and the preview image hidden.
        if(activity != null && intent != null && intent.getBooleanExtra("SHARED_ELEMENT_TRANSITION", false)) {
            showAndHideTileViewPreviewForTransitions()
        }
        else {
            enableTileView(true)
        }
        startPostponedTransitionWhenVisibleAndPreviewIsLoaded(view)

        // A tap on the tile view toggles immersive mode for all pages through the shared view
        // model.
        binding.tileView.setOnClick {
            sharedViewModel.toggleImmersive()
        }

        binding.infoButton.setOnClickListener {
            viewModel.infoWindowOpened.call(true)
        }
        binding.infoButton.longPressToast(R.string.show_info)

        binding.shareButton.longPressToast(R.string.share_this_work)
        binding.shareButton.setOnClickListener {
            startShareActivity()
        }

        binding.likeButton.longPressToast(R.string.save_in_your_rijksstudio)
        binding.likeButton.setOnClickListener {
            presentLikeModal()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling inside the first 500 ms means the dialog never appears. A dialog that is
        // already showing stays open until onResume or onDestroyView dismisses it.
        jobShowNotification?.cancel()
    }

    /**
     * A dialog left open while the fragment was paused is closed on return.
     */
    override fun onResume() {
        super.onResume()
        if (bottomSheetDialog?.isShowing == true) {
            bottomSheetDialog?.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only request code 300 with RESULT_OK and non-null data. From the result, first
        // is the set, second the title, and a non-null third marks the set as new for logging.
        if (requestCode == 300 && resultCode == Activity.RESULT_OK && data != null) {
            CollectActivity.getResult(data)?.let {
                presentCollectNotificationModal(it.first)
                logAddToSet(it.second, it.first.id, it.third != null)
            }
        }
    }

    /**
     * Logs only when the hosting activity implements Injector.
     */
    private fun logAddToSet(title: String, setId: String, isNew: Boolean) {
        (activity as? Injector)?.rijksAnal?.logAddToSetAnalytics(title, setId, isNew)
    }

    /*
     * Intitialization methods
     */

    private fun initializeViewAfterLayout() {
        // Run initializeView after the first layout that gives the tile view a height
        binding.tileView.globalLayouts()
                .takeFirst { binding.tileView.height > 0 }
                .subscribe({
                    // Deferred until the tile view has a non-zero height, because initializeView
                    // sizes the info spacer and positions images from that height.
                    initializeView()
                }, { e ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                })
                .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
    }

    private fun applyControlsVisible() {
        sharedViewModel.controlsVisible
                .subscribe({
                    // Applies each emitted controls state to the buttons container; unsubscribed
                    // when the view is destroyed.
                    it.applyTo(binding.buttonsContainer)
                }, { e ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                })
                .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
    }

    /**
     * Pads the buttons by the system insets plus a fixed spacing. For example, a top inset of 63
     * px and a spacing of 16 px give a top padding of 79 px. The info container gets side and
     * bottom insets only, with no top padding.
     */
    private fun applySystemWindowInsets() {
        sharedViewModel.pagerSystemWindowInsets
                .subscribe({ systemWindowInsetRect ->
                    val margin = resources.getDimensionPixelSize(R.dimen.button_icon_spacing)
                    binding.buttonsContainer.apply {
                        setPadding(systemWindowInsetRect.left + margin,
                                systemWindowInsetRect.top + margin,
                                systemWindowInsetRect.right + margin,
                                systemWindowInsetRect.bottom + margin)
                    }
                    binding.artObjectInfoContainer.apply {
                        setPadding(systemWindowInsetRect.left, 0,
                                systemWindowInsetRect.right, systemWindowInsetRect.bottom)
                    }
                }, { e ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                })
                .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
    }

    /**
     * For each postponed-transition signal, takes only the current visibility value and goes on
     * only when this page is visible. It then waits for the initial preview to finish loading, so
     * only the visible page starts the transition.
     */
    private fun startPostponedTransitionWhenVisibleAndPreviewIsLoaded(view: View) {
        sharedViewModel.transitionIsPostponed
                .flatMap { getUserVisibility().first() }
                .filter { it }
                .flatMap { initialPreviewLoaded }
                .subscribe({
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Start postponed enter transition for $position", null, TolbaakenLogLevel.Info) }
                    // Posted to the view so the transition starts on a later pass of the UI
                    // thread, not inside the subscription callback.
                    view.post { activity?.supportStartPostponedEnterTransition() }
                }, { e ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                })
                .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
    }

    /**
     * Runs once per view. It sets up the info scroll parallax, the tile view's size, bounds and
     * initial position, loads the preview and texts, and subscribes to visibility, tile data and
     * the info-window state.
     */
    private fun initializeView() {
        Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Initializing view $position", null, TolbaakenLogLevel.Info) }

        updateInfoScrollView()

        // Allow some zooming
        binding.tileView.setScaleLimits(0f, 2.5f)

        // Panning stays off until the first zoom ends (see ArtFragmentZoomPanListener) and is
        // switched off again when the page leaves view.
        binding.tileView.setPanningEnabled(false)

        val previewImage = artwork.preview.image
        if (previewImage != null) {
            // Make the bounds of the image the size of the image
            // Provide coordinates in this 'tile' coordinate space
            binding.tileView.setSize(previewImage.size.width.toInt(), previewImage.size.height.toInt())
            // Bounds of 0..1 make later tile positions relative fractions of the image, e.g. (0.5,
            // 0.5) is the center.
            binding.tileView.defineBounds(0.0, 0.0, 1.0, 1.0)

            // Set the image scaling to FIT (start fully zoomed out, and only allow FIT zoom) rather than FILL (allow overscroll)
            binding.tileView.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT)

            // Scroll to the crop, if given.
            scrollAndScaleToInitialPosition(artwork)
            positionTransitionImage(previewImage)

            Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Loading image $position", null, TolbaakenLogLevel.Info) }
            // A failed load is turned into a normal value, so initialPreviewLoaded still completes
            // and a postponed transition is not held back by the error.
            binding.initialBackgroundImage.load(artwork.preview)
                    .onErrorReturn { }
                    .subscribe({ initialPreviewLoaded.onNext(it) }, { e ->
                        Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                    }, { initialPreviewLoaded.onCompleted() })
                    .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
        } else {
            // With no preview image there is nothing to wait for, so the subject completes at
            // once.
            initialPreviewLoaded.onNext(Unit)
            initialPreviewLoaded.onCompleted()
        }

        // Tile decoding uses the executor from the shared view model, so all pages use the same
        // one.
        binding.tileView.executor = sharedViewModel.executor

        // Keep the transition image aligned with the tile view after panning or zooming
        val zoomPanListener = ArtFragmentZoomPanListener(previewImage, this@ArtFragment)

        binding.tileView.addZoomPanListener(zoomPanListener)

        binding.artObjectTile.setTextAndVisibility(artwork.fullTitleWithMakers)
        binding.artObjectSubtitle.setTextAndVisibility(artwork.physicalFeatures)
        binding.artObjectDescription.setTextAndVisibility(artwork.description)
        binding.artObjectCredit.setTextAndVisibility(artwork.creditLine)
        binding.artObjectNumber.setTextAndVisibility(artwork.objectNumber)
        binding.artObjectRoom.setTextAndVisibility(artwork.roomNumber?.let { getString(R.string.art_object_room, it) })

        // Each visibility change for this page shows or pauses it and resets it when it goes
        // off-screen.
        getUserVisibility()
                .subscribe({
                    updateUserVisibility(it)
                }, { e ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                })
                .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)

        // Each time image data arrives, the tiles are loaded; errors are shown by the presenter
        // and logged through the view model.
        viewModel.imageData.withProgressAndErrorPresenter(viewLifecycleOwner) { error ->
            viewModel.rijksAnal.logError(error)
        }.observe {
            loadTileView(it)
        }

        viewModel.infoWindowOpened
                .subscribe(this::setInfoWindowVisible, { e ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                })
                .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
    }

    /**
     * Converts the current scroll and the display size into image coordinates by dividing by the
     * scale, and caps the size at the image's max size. Example: scrollX 600, scale 2 and a
     * 1080x1920 display give left 300 and width 540; with max width 500, the width becomes 500.
     */
    internal val visibleCrop: nl.elviza.core.domain.Rect
        get() {
            val left = binding.tileView.scrollX.toDouble() / binding.tileView.scale
            val top = binding.tileView.scrollY.toDouble() / binding.tileView.scale
            val displaySize = displaySize

            var width = displaySize.x.toDouble() / binding.tileView.scale
            var height = displaySize.y.toDouble() / binding.tileView.scale

            viewModel.imageData.values.value?.let { imageData ->
                width = min(width, imageData.max.width.toDouble())
                height = min(height, imageData.max.height.toDouble())
            }

            return nl.elviza.core.domain.Rect(left, top, width, height)
        }

    /**
     * Installs a bitmap provider for the data, registers one detail level per scale in
     * data.levels, then refreshes the tile view.
     */
    private fun loadTileView(data: ImageData) {
        binding.tileView.setBitmapProvider(ArtBitmapProvider(data))

        // Add detail levels
        for ((scale) in data.levels) {
            binding.tileView.addDetailLevel(scale.toFloat())
        }

        binding.tileView.update()

        // Without a crop, the preview image at max size 800 is loaded; with a crop, the data's
        // fallback image URL is used instead.
        val url = if (artwork.preview.image?.crop == null) artwork.preview.image?.urlForMaxSize(800) else data.fallbackImageUrl

        url?.let {
            // The listener fires on success and on failure alike, so tileViewPreviewLoaded
            // completes once the request ends, whatever its outcome.
            listener(Glide.with(context).load(it).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)) {
                Tolbaaken.logger?.let { logger -> Tolbaaken.log(logger, null, "Tile view preview loaded for $position", null, TolbaakenLogLevel.Info) }
                tileViewPreviewLoaded.onNext(Unit)
                tileViewPreviewLoaded.onCompleted()
            }.into(PreviewTarget(binding.tileView))
        } ?: run {
            // With no URL, nothing is loaded and the subject completes at once, so waiting
            // subscribers are not blocked.
            tileViewPreviewLoaded.onNext(Unit)
            tileViewPreviewLoaded.onCompleted()
        }
    }

    /**
     * Hides the tile view whenever a transition starts. Once the tile preview has loaded, each end
     * of a transition fades the tile view back in.
     */
    private fun showAndHideTileViewPreviewForTransitions() {
        sharedViewModel.transitioning
                .filter { it }
                .subscribe({
                    enableTileView(false)
                }, { e ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                })
                .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
        tileViewPreviewLoaded
                .flatMap { sharedViewModel.transitioning }
                .filter { !it }
                .subscribe({
                    enableTileView(true, true)
                }, { e ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                })
                .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
    }

    /**
     * Sets the tile view and the preview image to opposite alphas. The preview image is clickable
     * only while the tile view is hidden. Only the preview image's fade is animated; the tile
     * view's alpha changes at once.
     */
    private fun enableTileView(enabled: Boolean, animated: Boolean = false) {
        binding.tileView.setAlpha(if (enabled) 1f else 0f)
        binding.initialBackgroundImage.isClickable = !enabled
        if(animated) {
            binding.initialBackgroundImage.animate().alpha(if(!enabled) 1f else 0f)
        }
        else {
            binding.initialBackgroundImage.setAlpha(if(!enabled) 1f else 0f)
        }
    }

    /**
     * Runs the callback on both ready and failure. Returning false lets Glide go on with its
     * normal handling of the target.
     */
    private fun <T, R : Any> listener(request: GenericRequestBuilder<T, *, *, R>, function: () -> Unit) = request.listener(object : RequestListener<T, R> {
        override fun onResourceReady(resource: R, model: T, target: Target<R>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
            function()
            return false
        }

        override fun onException(e: Exception?, model: T, target: Target<R>?, isFirstResource: Boolean): Boolean {
            function()
            return false
        }
    })

    /**
     * Keeps the preview image aligned after each pan or zoom ends. The end of a zoom also turns
     * panning on, which is why panning is only possible after the first zoom.
     */
    private inner class ArtFragmentZoomPanListener(private val previewImage: ImagePreview?, private val fragment: ArtFragment) : ZoomPanLayout.ZoomPanListener {
        override fun onPanBegin(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination) {}

        override fun onPanUpdate(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination) {}

        override fun onPanEnd(x: Int, y: Int, origination: ZoomPanLayout.ZoomPanListener.Origination) {
            previewImage?.let {
                fragment.positionTransitionImage(it)
            }
        }

        override fun onZoomBegin(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination) {}

        override fun onZoomUpdate(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination) {}

        override fun onZoomEnd(scale: Float, origination: ZoomPanLayout.ZoomPanListener.Origination) {
            fragment.binding.tileView.setPanningEnabled(true)
            previewImage?.let {
                fragment.positionTransitionImage(it)
            }
        }
    }

    /**
     * When visible, shows controls unless the info window is open. The transition name is set only
     * on the visible page, so the shared-element transition maps to the page on screen. The tile
     * view is paused while off-screen.
     */
    private fun updateUserVisibility(visible: Boolean) {
        if (visible) {
            sharedViewModel.setControlsVisible(!viewModel.infoWindowOpened.value)
        }

        val transitionName = if (visible) getString(R.string.art_transition) else null
        binding.initialBackgroundImage.setCompatTransitionName(transitionName)

        binding.tileView.setPaused(!visible)

        // The ArtFragment could have been off-page for a while, and its transform could have updated.
        // Reset its position and scale to the initial values.
        if (!visible) {
            binding.tileView.setPanningEnabled(false)
            scrollAndScaleToInitialPosition(artwork)
            artwork.preview.image?.let { positionTransitionImage(it) }
            // Closes the info window and clears the parallax offset, so the page comes back in its
            // initial state.
            viewModel.infoWindowOpened.call(false)
            binding.tileView.translationY = 0f
        }
    }

    /**
     * Takes the crop, or the whole image when there is no crop, in image pixels. It maps that rect
     * to screen space through the tile view's current scale and scroll, and applies it as the
     * image's margins and size.
     */
    internal fun positionTransitionImage(preview: ImagePreview) {
        val rect = preview.crop?.run { this.androidRect }
                ?: Rect(0, 0, preview.size.width.toInt(), preview.size.height.toInt())
        // Position the initialBackgroundImage based on the crop info, so it aligns with the zoomed photo.
        val scaledRect = binding.tileView.getScaledScreenRect(rect)
        binding.initialBackgroundImage.apply {
            // Requires the preview image's layout params to be MarginLayoutParams; any other type
            // makes the cast throw.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = scaledRect.left
                topMargin = scaledRect.top
                width = scaledRect.width()
                height = scaledRect.height()
            }
        }
    }

    /**
     * A crop is scrolled and scaled into view. Otherwise the view fills and centers on the image's
     * center point, falling back to (0.5, 0.5), which is the middle in the relative bounds.
     */
    private fun scrollAndScaleToInitialPosition(artwork: Artwork) {
        val crop = artwork.preview.image?.crop?.run { this.androidRect }
        if (crop != null) {
            binding.tileView.scrollAndScaleTo(crop)
        } else {
            // Scroll to the center of the artwork
            binding.tileView.scaleTo(ZoomPanLayout.MinimumScaleMode.FILL)
            val center = artwork.preview.image?.center
            binding.tileView.scrollToAndCenter((center?.x) ?: 0.5, center?.y ?: 0.5)
        }
    }

    /**
     * Shares the artwork's web address as plain text with its title as subject, through a chooser.
     */
    private fun startShareActivity() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, artwork.websiteUrl)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, artwork.title)
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share_this_work)))
    }

    private fun updateInfoScrollView() {
        // Once the ScrollView contents' height is sorted we can make a spacer view
        // have height of the tileview. This position can then be 'translated' where the
        // tileview needs to go by the current y
        binding.artInfoSpacer.let {
            // Depends on the tile view already having its laid-out height, which
            // initializeViewAfterLayout ensures.
            it.layoutParams = it.layoutParams.apply {
                height = binding.tileView.height
            }
        }

        // Add a scroll listener so the tileview translates up and down
        // with the _current position_ _of the Info ScrollView
        binding.tileView.translationY = -binding.artObjectScroll.scrollY / 2f
        binding.initialBackgroundImage.translationY = -binding.artObjectScroll.scrollY / 2f

        binding.artObjectScroll.scrollChangeEvents()
                .subscribe({
                    binding.tileView.translationY = -it.scrollY() / 2f
                    binding.initialBackgroundImage.translationY = -it.scrollY() / 2f
                }, { e ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
                })
                .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)

        // Close the info window when the scroll view reports it was scrolled closed
        binding.artObjectScroll.scrollClosedListener = {
            viewModel.infoWindowOpened.call(false)
        }
    }

    /**
     * Controls are changed only while this page has the user-visible hint, so a hidden page cannot
     * hide the controls of the visible one.
     */
    internal fun setInfoWindowVisible(visible: Boolean) {
        // Hide the controls while the Info ScrollView is visible
        if (userVisibleHint) {
            sharedViewModel.setControlsVisible(!visible)
        }

        // Disable panning the tileview
        binding.tileView.setPanningEnabled(false)
        // Toggle visibility of the Info ScrollView
        binding.artObjectScroll.setVisible(visible)

        // Posted so the scroll runs after the visibility change has been laid out. Opening scrolls
        // to half the tile view's height, e.g. 800 for a height of 1600; closing scrolls back to
        // the top.
        binding.artObjectScroll.post {
            if(binding.artObjectScroll != null) {
                if (visible) {
                    binding.artObjectScroll.smoothScrollTo(0, binding.tileView.height / 2)
                } else if (!visible) {
                    binding.artObjectScroll.smoothScrollTo(0, 0)
                }
            }
        }
    }


    companion object {
        private const val ARGUMENT_POSITION = "ARGUMENT_POSITION"
        private const val ARGUMENT_ART_OBJECT = "ARGUMENT_ART_OBJECT"

        /**
         * The only way to create a fragment with the arguments that artwork and position read;
         * position defaults to 0.
         */
        fun create(position: Int = 0, artObject: Artwork): ArtFragment {
            val fragment = ArtFragment()
            val arguments = Bundle().apply {
                putSerializable(ARGUMENT_ART_OBJECT, artObject)
                putInt(ARGUMENT_POSITION, position)
            }
            fragment.arguments = arguments
            return fragment
        }
    }
}

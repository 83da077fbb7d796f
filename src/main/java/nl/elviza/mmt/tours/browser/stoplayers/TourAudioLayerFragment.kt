/*
 * Plays one audio stop layer through the fullscreen player base class, taking the media and the
 * tour title from the arguments bundle that create fills. The lazy stopLayer and tourTitle values
 * feed the overridden mediaInfo, which the base class reads. onViewCreated binds the layout, shows
 * only part of the control set and loads the layer's image when one exists.
 */
package nl.elviza.mmt.tours.browser.stoplayers

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import jp.wasabeef.glide.transformations.CropTransformation
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.FragmentTourStopMainContentBinding

class TourAudioLayerFragment : FullscreenAudioVideoPlayerFragment() {
    private lateinit var binding: FragmentTourStopMainContentBinding
    override val layout: Int = R.layout.fragment_tour_stop_main_content
    private val stopLayer: StopLayerMedia by lazy(LazyThreadSafetyMode.NONE) {
        // Throws when the fragment was built without create, so this key must match the one create
        // writes.
        arguments?.getSerializable("TourAudioLayerKey") as? StopLayerMedia ?: throw IllegalStateException("TourAudioLayerFragment started without StopLayerMedia")
    }

    private val tourTitle: String? by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString("TourTitleKey")
    }
    override val mediaInfo: MediaInfo by lazy(LazyThreadSafetyMode.NONE) {
        // Both title and image become null when the layer has no details.
        MediaInfo(stopLayer.url, stopLayer.details?.title, tourTitle, stopLayer.details?.image, true, forceLandScape = false)
    }

    private fun disableClicksOnFooter() {
        binding.tourBrowserFooterWrapper.root.apply {
            foreground = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding is lateinit, so disableClicksOnFooter and the image load must run after this
        // line.
        binding = FragmentTourStopMainContentBinding.bind(view)

        val controlsSetShowArtwork = binding.tourStopControlSetShowArtwork.controlsSetShowArtworkButtons

        // Of the controls changed here, only the show-artwork set stays visible, and three of its
        // buttons are hidden.
        binding.tourStopControlSetShowArtwork.root.visibility = View.VISIBLE
        controlsSetShowArtwork.showArtworkShowLabelTextButton.visibility = View.GONE
        controlsSetShowArtwork.showArtworkOpenmapButton.visibility = View.GONE
        controlsSetShowArtwork.showArtworkShowTranscriptionButton.visibility = View.GONE
        binding.tourStopControlSetFindRoute.root.visibility = View.GONE
        binding.tourStopControlSetFindRouteDarkOverlay.visibility = View.GONE
        hasBeenPlaying = true
        disableClicksOnFooter()

        // When details or image is null, no load runs and the image view keeps what the layout
        // gives it.
        stopLayer.details?.image?.let { image ->
            Glide.with(view.context)
                .load(image)
                .bitmapTransform(CropTransformation(view.context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(binding.tourStopImageView)
        }
    }

    companion object {
        fun create(tourTitle: String?, stopLayer: StopLayerMedia): TourAudioLayerFragment {
            return TourAudioLayerFragment().apply {
                // These keys must match the ones read by the lazy stopLayer and tourTitle
                // properties.
                arguments = Bundle().apply {
                    putSerializable("TourAudioLayerKey", stopLayer)
                    putString("TourTitleKey", tourTitle)
                }
            }
        }
    }
}

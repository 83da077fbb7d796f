/*
 * Shows the closing "outro" page of a tour browser as a fragment whose data comes entirely from a
 * serialized OutroSpecs argument. The base fragment reads the overridden properties, such as
 * mediaInfo, indexInTour and stopImage, while onViewCreated binds the layout, wires the
 * discover-more button and resumes the activity's postponed enter transition once the page first
 * becomes visible. Playback state from the base class drives updateLocalControlsVisibility. The
 * binding is set in onViewCreated, so the methods that use it must run after that.
 */
package nl.elviza.mmt.tours.browser.contentviews

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.FragmentEvent
import java.io.Serializable
import kotlin.LazyThreadSafetyMode
import nl.elviza.core.analytics.logDiscoverMoreClicked
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.art.ControlsVisible
import nl.elviza.mmt.databinding.FragmentTourOutroBinding
import nl.elviza.mmt.extensions.setCompatTransitionName
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.browser.stoplayers.MediaInfo
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem
import org.jetbrains.anko.backgroundResource

class TourOutroFragment : TourBrowserItemFragment() {

    class OutroSpecs(
        val screenTitle: String,
        val outro: TourBrowserItem.Outro,
        val tourTitle: String?,
        val tourItemCount: Int,
        val tourGuid: String,
        val userRoomId: String?,
        val discoverMoreButtonText: String,
        val transcriptButtonText: String,
    ) : Serializable

    companion object {
        private const val ARG_OUTRO_SPECS = "ARG_OUTRO_SPECS"

        /**
         * The specs go into the arguments bundle, which Android keeps when it recreates the
         * fragment.
         */
        fun create(outroSpecs: OutroSpecs) = TourOutroFragment().also {
            it.arguments = bundleOf(ARG_OUTRO_SPECS to outroSpecs)
        }
    }

    /**
     * Resolved on first access. A fragment built without create, or with the wrong argument type,
     * throws here.
     */
    private val outroSpecs by lazy(LazyThreadSafetyMode.NONE) {
        (arguments?.getSerializable(ARG_OUTRO_SPECS) as? OutroSpecs)
            ?: throw IllegalStateException("Fragment started without or with incorrect arguments: $arguments")
    }

    override val mediaInfo by lazy(LazyThreadSafetyMode.NONE) {
        MediaInfo(
            url = outroSpecs.outro.mediaUrl,
            title = outroSpecs.screenTitle,
            subTitle = tourTitle,
            albumArtUrl = null,
            autoStart = false,
            mediaType = outroSpecs.outro.mediaType,
        )
    }
    override val layout = R.layout.fragment_tour_outro
    override val item get() = outroSpecs.outro
    /**
     * A null tour title becomes an empty string, which is used both as the media subtitle and in
     * the analytics event.
     */
    val tourTitle by lazy { outroSpecs.tourTitle ?: "" }
    override val itemMmt: String? = null
    override val stopImage get() = StopImage(outroSpecs.outro.preview, null)
    /**
     * The outro counts as the last item of the tour: with a tourItemCount of 12, indexInTour is
     * 11.
     */
    override val indexInTour by lazy { outroSpecs.tourItemCount - 1 }
    override val tourItemCount by lazy { outroSpecs.tourItemCount }
    override val contentDescriptionButtonText
        get() = outroSpecs.transcriptButtonText
    private lateinit var binding: FragmentTourOutroBinding

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        binding = FragmentTourOutroBinding.bind(view)
        binding.tourBrowserFooterWrapper.footerMmtLabel.setVisible(false)
        binding.tourBrowserFooterWrapper.footerLabel.text =
            view.context.getString(R.string.tour_intro_outro_title, outroSpecs.outro.shortTitle)
        binding.discoverMoreButton.text = outroSpecs.discoverMoreButtonText
        binding.discoverMoreButton.setOnClickListener {
            // Prevent repeated clicks while navigating away
            binding.discoverMoreButton.isEnabled = false
            callbacks?.onDiscoverMoreToursClicked()
            rijksAnal.logDiscoverMoreClicked(
                tourTitle,
                outroSpecs.tourGuid,
                outroSpecs.userRoomId
            )
        }
        // The root view takes the outro id as its transition name, so a shared-element transition
        // can match this page.
        binding.tourItemRootview.setCompatTransitionName(outroSpecs.outro.id)
        binding.tourBrowserFooterWrapper.root.foreground =
            null

        // first { it } takes only the first true visibility value, so the postponed transition
        // starts once. Errors are logged only when a Tolbaaken logger is set, and the subscription
        // is dropped at DESTROY_VIEW.
        userVisibility.first { it }
            .subscribe(
                { activity?.supportStartPostponedEnterTransition() },
                { error ->
                    Tolbaaken.logger?.let { logger ->
                        Tolbaaken.log(logger, null, "Unhandled error", error, TolbaakenLogLevel.Error)
                    }
                }
            )
            .unsubscribeOn(this, FragmentEvent.DESTROY_VIEW)
    }

    override fun onDestroyView() {
        // Stops any running button animation before the view is torn down.
        binding.discoverMoreButton.animate().cancel()
        super.onDestroyView()
    }

    override fun updateLocalControlsVisibility() {
        ControlsVisible(!isPlaying).applyTo(binding.discoverMoreButton)
        // The rounded dark background stays until playback has started once, and the plain
        // background is used after that.
        binding.discoverMoreButton.backgroundResource =
            if (hasBeenPlaying) {
                R.drawable.button_background
            } else {
                R.drawable.button_background_rounded_dark
            }
    }
}

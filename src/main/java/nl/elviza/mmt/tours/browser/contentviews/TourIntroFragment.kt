/*
 * Shows a tour's introduction as the first item of the tour browser. Callers build it through
 * create, which stores an IntroSpecs in the arguments bundle. The lazy introSpecs then feeds the
 * item, media, count and image properties, the footer label and the transition name. These must be
 * read only after create has set the arguments.
 */
package nl.elviza.mmt.tours.browser.contentviews

import android.os.Bundle
import android.view.View

import java.io.Serializable

import kotlin.LazyThreadSafetyMode

import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.FragmentTourIntroBinding
import nl.elviza.mmt.extensions.setCompatTransitionName
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.browser.stoplayers.MediaInfo
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem

class TourIntroFragment : TourBrowserItemFragment() {

    private lateinit var binding: FragmentTourIntroBinding

    override val layout = R.layout.fragment_tour_intro
    override val indexInTour = 0
    override val item get() = introSpecs.intro
    override val contentDescriptionButtonText get() = introSpecs.transcriptButtonText
    /**
     * No transcription is passed, so only the intro's preview is shown.
     */
    override val stopImage get() = StopImage(introSpecs.intro.preview, null)
    override val itemMmt: String? get() = null
    override val tourItemCount by lazy { introSpecs.tourItemCount }
    /**
     * A null intro title becomes an empty string, and tourTitle applies its own empty fallback.
     */
    override val mediaInfo by lazy(LazyThreadSafetyMode.NONE) { MediaInfo(introSpecs.intro.mediaUrl, introSpecs.intro.title ?: "", tourTitle, null, false, introSpecs.intro.mediaType) }

    /**
     * The non-null cast fails if the arguments are missing, so build this fragment through create.
     * NONE skips locking, so read this from one thread only.
     */
    private val introSpecs by lazy(LazyThreadSafetyMode.NONE) { arguments?.getSerializable("ARG_INTRO_SPECS") as IntroSpecs }
    val tourTitle by lazy { introSpecs.tourTitle ?: "" }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentTourIntroBinding.bind(view)

        binding.tourBrowserFooterWrapper.footerMmtLabel.setVisible(false)
        // The MMT label stays hidden, and the footer shows the intro's short title in the
        // intro/outro format.
        binding.tourBrowserFooterWrapper.footerLabel.text = view.context.getString(R.string.tour_intro_outro_title, introSpecs.intro.shortTitle)

        with (binding) {
            // The intro id names the root view for transitions.
            tourItemRootview.setCompatTransitionName(introSpecs.intro.id)

            // clear the footer foreground
            tourBrowserFooterWrapper.root.foreground = null
        }
    }

    override fun updateLocalControlsVisibility() {}

    companion object {
        fun create(introSpecs: IntroSpecs): TourIntroFragment {
            return TourIntroFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one that introSpecs reads.
                    putSerializable("ARG_INTRO_SPECS", introSpecs)
                }
            }
        }
    }

    /**
     * Serializable so it can be stored in the arguments bundle.
     */
    class IntroSpecs(
        val intro: TourBrowserItem.Intro,
        val transcriptButtonText: String?,
        val tourTitle: String?,
        val tourItemCount: Int,
    ) : Serializable
}

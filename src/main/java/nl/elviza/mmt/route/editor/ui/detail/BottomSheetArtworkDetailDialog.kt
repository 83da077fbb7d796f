/*
 * Shows a bottom sheet with an artwork's title, image, audio stop code and one add or remove
 * button, all read from the fragment arguments. newInstance stores the values under the private
 * keys. onCreateView inflates the binding, and onViewCreated reads the arguments back and fills
 * the views. A button click reports the artwork to the target fragment and dismisses the sheet.
 * The click subscriptions live in a shared bag that onDestroyView clears.
 */
package nl.elviza.mmt.route.editor.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.core.extensions.exhaustive
import nl.elviza.coreui.extensions.withArguments
import nl.elviza.mmt.databinding.FragmentRouteEditorArtworkDetailDialogBinding
import nl.elviza.mmt.extensions.extendFragmentHeightToMax
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.route.editor.AddRemoveHandlerInterface
import nl.elviza.mmt.route.editor.vm.ArtworkDetailScreenButtonState
import nl.elviza.mmt.view.CropPreviewView
import rx.subscriptions.CompositeSubscription

/**
 * Keys shared by newInstance and onViewCreated. The object number key holds the whole
 * RouteEditorArtwork.
 */
private const val ARTWORK_DIALOG_TITLE_KEY = "ARTWORK_DIALOG_TITLE_KEY"
private const val ARTWORK_DIALOG_IMAGE_KEY = "ARTWORK_DIALOG_IMAGE_KEY"
private const val ARTWORK_DIALOG_BUTTON_TEXT_KEY = "ARTWORK_DIALOG_BUTTON_TEXT_KEY"
private const val ARTWORK_DIALOG_BUTTON_STATE_KEY = "ARTWORK_DIALOG_BUTTON_STATE_KEY"
private const val ARTWORK_DIALOG_OBJECT_NUMBER_KEY = "ARTWORK_DIALOG_OBJECT_NUMBER_KEY"

class BottomSheetArtworkDetailDialog : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentRouteEditorArtworkDetailDialogBinding

    private var actionCallback: AddRemoveHandlerInterface? = null
    private val subscriptionsBag = CompositeSubscription()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The height is extended in the show listener, so it only runs once the dialog is actually
        // shown.
        requireDialog().setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            extendFragmentHeightToMax(bottomSheetDialog, binding.artworkDetailDialog)
        }

        // This is null when no target fragment is set or it does not implement the interface; a
        // click then only dismisses.
        actionCallback = targetFragment as? AddRemoveHandlerInterface

        // If the title, image or artwork argument is missing, binding stops early and the views
        // stay unfilled.
        val title = arguments?.getString(ARTWORK_DIALOG_TITLE_KEY) ?: return
        val artWorkImage = arguments?.getSerializable(ARTWORK_DIALOG_IMAGE_KEY) as? Preview ?: return
        val artWork = arguments?.getSerializable(ARTWORK_DIALOG_OBJECT_NUMBER_KEY) as? RouteEditorArtwork ?: return

        binding.artworkTitle.text = title
        binding.artworkAudioStop.text = artWork.mmtCode
        binding.artworkAudioStop.setVisible(artWork.hasAudio)
        binding.artworkImage.load(artWorkImage)
        binding.artworkCloseIv.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Without button text or state the details still show, but no button is made visible.
        val buttonText = arguments?.getString(ARTWORK_DIALOG_BUTTON_TEXT_KEY) ?: return
        val buttonState = arguments?.getSerializable(ARTWORK_DIALOG_BUTTON_STATE_KEY) as? ArtworkDetailScreenButtonState ?: return

        // Each state reveals its own button, which gets the same text and artwork.
        when (buttonState) {
            ArtworkDetailScreenButtonState.Add -> showButton(binding.addButton, buttonText, artWork)
            ArtworkDetailScreenButtonState.Remove -> showButton(binding.removeButton, buttonText, artWork)
        }.exhaustive()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View
    {
        // This must run before onViewCreated, because the lateinit binding throws if it is read
        // before assignment.
        binding = FragmentRouteEditorArtworkDetailDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // clear unsubscribes the click handlers but leaves the bag usable if the view is created
        // again.
        subscriptionsBag.clear()
        super.onDestroyView()
    }

    private fun showButton(button: Button, text: String, artWork: RouteEditorArtwork) {
        button.setVisible(true)
        button.text = text
        // The returned subscription is kept so onDestroyView can release it.
        subscriptionsBag.add(
            button.onClickMaxOncePerSecond {
                actionCallback?.onAddOrRemoveButtonClicked(artWork)
                // dismissAllowingStateLoss still dismisses if the click lands after the state has
                // been saved.
                dismissAllowingStateLoss()
            }
        )
    }

    companion object {
        /**
         * The image, state and artwork are read back with getSerializable, so a value that is not
         * stored that way makes onViewCreated return early.
         */
        fun newInstance(
            title: String,
            artWorkImage: Preview,
            buttonText: String,
            buttonState: ArtworkDetailScreenButtonState,
            artwork: RouteEditorArtwork
        ) = BottomSheetArtworkDetailDialog().withArguments(
            ARTWORK_DIALOG_TITLE_KEY to title,
            ARTWORK_DIALOG_IMAGE_KEY to artWorkImage,
            ARTWORK_DIALOG_BUTTON_TEXT_KEY to buttonText,
            ARTWORK_DIALOG_BUTTON_STATE_KEY to buttonState,
            ARTWORK_DIALOG_OBJECT_NUMBER_KEY to artwork
        )
    }
}

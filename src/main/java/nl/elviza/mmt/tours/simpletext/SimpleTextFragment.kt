/*
 * Shows a full-screen dialog with an optional title and a body text, driven by a serializable
 * DisplayParams kept in the fragment arguments. create() packs the params into the arguments
 * Bundle, and displayParams lazily reads them back on first use. onCreateView inflates the
 * binding, then onViewCreated fills the texts and wires the toolbar button, which dismisses the
 * dialog. onActivityCreated stretches the dialog window to fill the screen and sets its
 * background.
 */
package nl.elviza.mmt.tours.simpletext

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import nl.elviza.mmt.Injector
import nl.elviza.mmt.MenuButtonBehaviour
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.FragmentSimpletextBinding
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.injector

/**
 * A general purpose fragment to display simple texts with a title etc
 */
class SimpleTextFragment : DialogFragment(), Injector by injector {

    companion object {
        private const val ARG_DISPLAY_PARAMS = "ARG_DISPLAY_PARAMS"

        // For arguments
        data class DisplayParams(
            val title: String?,
            val htmlToDisplay: String?,
            val plainTextToDisplay: String?,
            val menuButtonBehaviour: MenuButtonBehaviour?
        ) : java.io.Serializable

        /**
         * Build instances through this so the params live in the arguments, which Android restores
         * when it recreates the fragment.
         */
        fun create(displayParams: DisplayParams): SimpleTextFragment {
            return SimpleTextFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_DISPLAY_PARAMS, displayParams)
                }
            }
        }
    }

    private lateinit var binding: FragmentSimpletextBinding
    private val displayParams: DisplayParams by lazy {
        // Requires the arguments set by create(); the unchecked cast fails if they are absent.
        arguments?.getSerializable(ARG_DISPLAY_PARAMS) as DisplayParams
    }

    private fun initToolbar() {
        displayParams.menuButtonBehaviour?.let {
            binding.fragmentToolbar.tourToolbarMenuButtonIv.setImageResource(it.drawableResWhite)
        }
        // The listener is attached even without a behaviour, so the button always dismisses.
        binding.fragmentToolbar.tourToolbarMenuButtonIv.setOnClickListener { onMenuButtonClicked() }
    }

    private fun onMenuButtonClicked() {
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let { dialog ->
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // With no attached context the background is set to null.
            dialog.window?.setBackgroundDrawable(context?.let {
                ContextCompat.getDrawable(it, R.color.simpletext_background)
            }
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSimpletextBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both texts go to the same view, so when both are non-empty the plain text, assigned
        // second, wins. Null or empty values leave the layout's default text.
        displayParams.htmlToDisplay?.let {
            if (it.isNotEmpty()) {
                binding.mainTextTv.text = Html.fromHtml(it)
            }
        }
        displayParams.plainTextToDisplay?.let {
            if (it.isNotEmpty()) {
                binding.mainTextTv.text = it
            }
        }
        // Hidden for a null or "" title, while the text is still assigned.
        binding.titleTv.setVisible(displayParams.title?.isNotEmpty() == true)
        binding.titleTv.text = displayParams.title
        // Must run after the binding is inflated, because it reads the toolbar views.
        initToolbar()
    }

}

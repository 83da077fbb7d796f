/*
 * Shows a routing instruction image with floor and instruction labels, taken from a
 * RouteInstructionImageParameter that is read lazily from the arguments Bundle. Callers build that
 * Bundle with createArguments and pass it to createInstance. The host activity must implement
 * Callbacks, which onAttach checks. The toolbar close button forwards clicks to the activity until
 * onDetach clears it.
 */
package nl.elviza.mmt.tours.map.carousel

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

import nl.elviza.core.domain.ImagePreview
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.databinding.FragmentRoutingInstructionBinding
import nl.elviza.mmt.tours.details.RouteInstructionImageParameter

class RouteInstructionImageFragment : RijksFragment() {
    private lateinit var binding: FragmentRoutingInstructionBinding

    /**
     * Resolved on first access in initLabels; throws when the fragment was created without
     * arguments.
     */
    val routeInstructionImageParameter: RouteInstructionImageParameter by lazy {
        arguments?.let {
            RouteInstructionImageParameter.fromBundle(it)
        } ?: throw IllegalStateException("tourRouteInstructionImageParameter requested but no arguments bundle found.")

    }

    /**
     * Set in onAttach and cleared in onDetach, so a click after detach is ignored by the safe
     * call.
     */
    var callbacks: Callbacks? = null
        private set

    interface Callbacks {
        fun onCloseRouteInstructionImageClicked()
    }

    override val layout = R.layout.fragment_routing_instruction

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must exist before the init steps below, which reach every view through it.
        binding = FragmentRoutingInstructionBinding.bind(view)
        initToolbar()
        initLabels()
        initInstructionImage()
    }

    private fun initToolbar() {
        binding.fragmentToolbar.tourToolbarMenuButtonIv.setImageResource(R.drawable.ic_close_white_24dp)
        binding.fragmentToolbar.tourToolbarMenuButtonIv.contentDescription = getString(R.string.accessibility_back_button)
        binding.fragmentToolbar.tourToolbarMenuButtonIv.setOnClickListener {
            callbacks?.onCloseRouteInstructionImageClicked()
        }
    }

    private fun initLabels() {
        binding.routingInstructionCurrentFloorTv.text = routeInstructionImageParameter.floorLabelText
        binding.routingInstructionDestinationTv.text = routeInstructionImageParameter.instructionLabelText
    }

    private fun initInstructionImage() {
        // Asks ImagePreview for a URL sized for 800 pixels rather than loading the raw URL.
        val imageUrl = ImagePreview.urlForImageSize(routeInstructionImageParameter.imageUrl, 800)

        // Glide loads asynchronously into the view, and DiskCacheStrategy.ALL caches both the
        // fetched and the decoded image on disk.
        Glide
            .with(context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding.routeInstructionImage)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host activity does not implement Callbacks.
        callbacks = (activity as? Callbacks)
                ?: throw IllegalStateException("Activity should implement Callbacks")
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the activity reference once the fragment is detached.
        callbacks = null
    }

    companion object {
        fun createArguments(routeInstructionImageParameter: RouteInstructionImageParameter): Bundle {
            // Stores the parameter under a single key; pass the result to createInstance.
            return bundleOf("ARG_TOUR_ROUTE_IMAGE_PARAM" to routeInstructionImageParameter)
        }

        fun createInstance(arguments: Bundle): RouteInstructionImageFragment = RouteInstructionImageFragment().apply {
            this.arguments = arguments
        }
    }
}

/*
 * Shows a bottom sheet dialog with the artworks the user has selected for a route, letting them
 * remove items by tapping delete or swiping, switch to edit mode, or ask to see the route.
 * newInstance packs all texts and the starting selection into fragment arguments, and lazy fields
 * read them back on first use. The view model is built from that selection, and its view states
 * drive the counter text, the list and which buttons show. A deletion goes first to the view model
 * and then to the target fragment. onCreateView inflates the binding, onViewCreated wires the
 * views before observing states, and onDestroyView clears the click subscriptions.
 */
package nl.elviza.mmt.route.editor.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.airbnb.epoxy.EpoxyTouchHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.coreui.extensions.withArguments
import nl.elviza.mmt.databinding.FragmentRouteEditorSelectionDrawerBinding
import nl.elviza.mmt.extensions.extendFragmentHeightToMax
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.onClickMaxOncePerSecond
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.route.editor.RouteDrawerEventsHandlerInterface
import nl.elviza.mmt.route.editor.drawer.ui.ListItemSwipeHandler
import nl.elviza.mmt.route.editor.drawer.ui.RouteEditorDrawerArtworkStopUIModel
import nl.elviza.mmt.route.editor.drawer.ui.SelectedArtworksListController
import nl.elviza.mmt.route.editor.drawer.vm.RouteEditorDrawerViewModel
import rx.subscriptions.CompositeSubscription

class BottomSheetRouteSelectionDrawer : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentRouteEditorSelectionDrawerBinding

    /**
     * Created on first access from the argument selection; NONE means the lazy value is built
     * without locking.
     */
    private val viewModel: RouteEditorDrawerViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel { RouteEditorDrawerViewModel(originalSelectedArtworks) }
    }
    /**
     * Resolved on first use, which is a delete or show-route action, not at creation; throws
     * IllegalStateException if the target fragment is absent or lacks the interface.
     */
    private val actionCallback: RouteDrawerEventsHandlerInterface by lazy {
        targetFragment as? RouteDrawerEventsHandlerInterface
                ?: error("This dialog can only be opened from a Fragment that implements RouteDrawerEventsHandlerInterface")
    }
    /**
     * Unchecked cast; a missing argument or a value that is not a Set throws IllegalStateException
     * when first read.
     */
    private val originalSelectedArtworks: Set<RouteEditorArtwork> by lazy {
        arguments?.getSerializable(ROUTE_DRAWER_ARTWORKS_KEY) as? Set<RouteEditorArtwork>
                ?: error("Fragment parameter $ROUTE_DRAWER_ARTWORKS_KEY not initialized")
    }
    /**
     * Counter template for exactly one artwork; "{#}" in it is replaced by the count in
     * updateSelectionCounter.
     */
    private val counterSingularText: String by lazy {
        arguments?.getString(ROUTE_DRAWER_DIALOG_COUNTER_SINGULAR_TEXT_KEY)
                ?: error("Fragment parameter $ROUTE_DRAWER_DIALOG_COUNTER_SINGULAR_TEXT_KEY not initialized")
    }
    private val counterPluralText: String by lazy {
        arguments?.getString(ROUTE_DRAWER_DIALOG_COUNTER_PLURAL_TEXT_KEY)
                ?: error("Fragment parameter $ROUTE_DRAWER_DIALOG_COUNTER_PLURAL_TEXT_KEY not initialized")
    }

    private val selectedArtworksListController: SelectedArtworksListController by lazy {
        // Duplicate filtering makes Epoxy drop models whose ids repeat instead of failing when the
        // list is built.
        SelectedArtworksListController(::onDeleteItemClicked).apply { setFilterDuplicates(true) }
    }

    /**
     * clear() in onDestroyView unsubscribes and empties the bag but leaves it usable if the view
     * is created again.
     */
    private val subscriptionsBag = CompositeSubscription()

    private fun initViews() {
        val closeButton = binding.closeIv
        closeButton.setOnClickListener { dismissAllowingStateLoss() }

        // Each "?: return" in this method stops the remaining setup, so a missing edit title also
        // leaves the list and show-route button unwired.
        val editButtonText = arguments?.getString(ROUTE_DRAWER_DIALOG_EDIT_BUTTON_TITLE_KEY) ?: return
        binding.editModeButton.text = editButtonText
        binding.editModeButton.setOnClickListener { viewModel.onEditModeButtonClicked() }

        val noArtworksSelectedText = binding.noArtworksSelectedText
        noArtworksSelectedText.text = arguments?.getString(ROUTE_DRAWER_DIALOG_NO_ARTWORKS_SELECTED_TITLE_KEY) ?: return

        initRecyclerView()

        val showRouteButton = binding.showRouteButton
        showRouteButton.text = arguments?.getString(ROUTE_DRAWER_DIALOG_MAKE_ROUTE_BUTTON_TITLE_KEY) ?: return
        onClickMaxOncePerSecondWithAutoUnsubscribe(binding.showRouteButton) {
            // Skips the callback if the view is already gone.
            if (view == null) return@onClickMaxOncePerSecondWithAutoUnsubscribe
            actionCallback.onShowMyRouteClicked()
            // Unlike dismiss(), this does not throw if the host state has already been saved.
            dismissAllowingStateLoss()
        }
    }

    private fun observeViewStates() {
        viewModel.viewState.observe(viewLifecycleOwner, Observer { viewState ->
            viewState?.run {
                updateSelectionCounter(
                        selectedArtworksAmount = selectedArtworksAmount,
                        counterSingularText = counterSingularText,
                        counterPluralText = counterPluralText
                )

                selectedArtworksListController.setData(artworkItems)
                binding.showRouteButton.setVisible(isShowRouteButtonVisible)
                binding.editModeButton.setVisible(isEditSelectionButtonVisible)
                binding.noArtworksSelectedText.setVisible(isNoArtworksSelectedTextVisible)
            }
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentRouteEditorSelectionDrawerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the dialog is shown, so the sheet is stretched to full height even after
        // it is shown again.
        requireDialog().setOnShowListener { dialog ->
            extendFragmentHeightToMax((dialog as BottomSheetDialog), binding.routeEditorSelectionDrawer)
        }
        // Views and the list controller are set up before observing, so the first state delivered
        // finds a controller attached to the recycler.
        initViews()
        observeViewStates()
    }

    private fun initRecyclerView() {
        binding.selectedArtworksList.setController(selectedArtworksListController)

        // Only artwork stop models can be swiped, either way, and a swipe goes through the same
        // delete path as a tap.
        EpoxyTouchHelper.initSwiping(binding.selectedArtworksList)
                .leftAndRight()
                .withTarget(RouteEditorDrawerArtworkStopUIModel::class.java)
                .andCallbacks(ListItemSwipeHandler(requireContext(), this::onDeleteItemClicked))
    }

    override fun onDestroyView() {
        subscriptionsBag.clear()
        super.onDestroyView()
    }

    private fun updateSelectionCounter(
            selectedArtworksAmount: Int,
            counterSingularText: String,
            counterPluralText: String
    ) {
        // For example, 1 with "{#} artwork" gives "1 artwork", while 0 falls to the plural
        // template and "{#} artworks" gives "0 artworks".
        val currentCounterText =
                (if (selectedArtworksAmount == 1) counterSingularText else counterPluralText)
                        .replace("{#}", selectedArtworksAmount.toString())
        binding.selectedArtworksCounterText.text = currentCounterText
    }

    private fun onDeleteItemClicked(artwork: RouteEditorArtwork) {
        // Drops late taps or swipes that arrive after the view is destroyed; the view model is
        // updated before the host fragment is told.
        if (view == null) return
        viewModel.onDeleteItemClicked(artwork)
        actionCallback.onDeleteItemClicked(artwork)
    }

    // The click subscription is released together with the view in onDestroyView
    private fun onClickMaxOncePerSecondWithAutoUnsubscribe(view: View, function: () -> Unit) {
        val subscription = view.onClickMaxOncePerSecond { function() }
        subscriptionsBag.add(subscription)
    }

    companion object {
        private const val ROUTE_DRAWER_DIALOG_EDIT_BUTTON_TITLE_KEY = "ROUTE_DRAWER_DIALOG_EDIT_BUTTON_TITLE_KEY"
        private const val ROUTE_DRAWER_DIALOG_NO_ARTWORKS_SELECTED_TITLE_KEY =
                "ROUTE_DRAWER_DIALOG_NO_ARTWORKS_SELECTED_TITLE_KEY"
        private const val ROUTE_DRAWER_DIALOG_COUNTER_SINGULAR_TEXT_KEY = "ROUTE_DRAWER_DIALOG_COUNTER_SINGULAR_TEXT_KEY"
        private const val ROUTE_DRAWER_DIALOG_COUNTER_PLURAL_TEXT_KEY = "ROUTE_DRAWER_DIALOG_COUNTER_PLURAL_TEXT_KEY"
        private const val ROUTE_DRAWER_DIALOG_MAKE_ROUTE_BUTTON_TITLE_KEY = "ROUTE_DRAWER_DIALOG_MAKE_ROUTE_BUTTON_TITLE_KEY"
        private const val ROUTE_DRAWER_ARTWORKS_KEY = "ROUTE_DRAWER_ARTWORKS_KEY"

        /**
         * All values go into the arguments bundle, which is kept when the fragment is recreated,
         * so the lazy fields can read them again; counter texts need "{#}" for the number to
         * appear.
         */
        fun newInstance(
                editButtonTitle: String,
                noArtworksSelectedTitle: String,
                counterSingularText: String,
                counterPluralText: String,
                makeRouteButtonTitle: String,
                selectedArtworks: Set<RouteEditorArtwork>
        ): BottomSheetRouteSelectionDrawer = BottomSheetRouteSelectionDrawer().withArguments(
                ROUTE_DRAWER_DIALOG_EDIT_BUTTON_TITLE_KEY to editButtonTitle,
                ROUTE_DRAWER_DIALOG_NO_ARTWORKS_SELECTED_TITLE_KEY to noArtworksSelectedTitle,
                ROUTE_DRAWER_DIALOG_COUNTER_SINGULAR_TEXT_KEY to counterSingularText,
                ROUTE_DRAWER_DIALOG_COUNTER_PLURAL_TEXT_KEY to counterPluralText,
                ROUTE_DRAWER_DIALOG_MAKE_ROUTE_BUTTON_TITLE_KEY to makeRouteButtonTitle,
                ROUTE_DRAWER_ARTWORKS_KEY to selectedArtworks
        )
    }
}

/*
 * A numeric keypad screen where the user taps digit buttons to build a code of at most four
 * digits, submits it to SearchByNumberViewModel, and reacts to the view model's Loading, Success
 * and Error states. The typed text lives in enterNumberInputTv, and a TextWatcher mirrors it into
 * enteredNumber so it survives recreation through the saved-state Bundle. onCreateView must
 * inflate the binding before onViewCreated wires the buttons, restores the number, creates the
 * view model and starts observing it. A found stop goes to the host activity through Callbacks,
 * which onAttach requires. All user-facing text comes from tourLabels, looked up by TourLabels
 * ordinal.
 */
package nl.elviza.mmt.tours.searchbynumber

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.domain.Stop
import nl.elviza.core.domain.TourLabels
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksFragment
import nl.elviza.mmt.common.Resettable
import nl.elviza.mmt.databinding.FragmentSearchByNumberBinding
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.extensions.setVisibleNotInvisible
import nl.elviza.mmt.injector

class SearchByNumberFragment : RijksFragment(),
    Resettable,
    AppModule by injector,
    ServicesModule by injector,
    MediaCacheURLModule by injector,
    TourSearchModule by injector,
    UserRouteModule by injector,
    ForYouModule by injector,
    RouteEditorModule by injector,
    TourProgressModule by injector,
    MapsModule by injector {

    /**
     * Resolved on first use and then reused; entries may be null, which the snackbar helpers guard
     * with ?. before showing anything.
     */
    private val tourLabels by lazy { tourLabelsProvider.requireTourLabels() }

    private lateinit var viewModel: SearchByNumberViewModel
    private lateinit var binding: FragmentSearchByNumberBinding
    override val layout = R.layout.fragment_search_by_number

    private var callbacks: Callbacks? = null
    /**
     * Null until the first text change; kept in sync by the TextWatcher and written to the Bundle
     * in onSaveInstanceState.
     */
    private var enteredNumber: String? = null

    private fun initButtons() {
        // Starts with the spinner hidden and the Find label shown.
        showFindLoader(false)
        // The lookup uses view?., so a NumberButton whose viewId is not in the inflated layout
        // gets no listener.
        enumValues<NumberButton>().forEach { button ->
            view?.findViewById<View>(button.viewId)
                ?.setOnClickListener { onNumberButtonClicked(button) }
        }
        binding.buttonFind.setOnClickListener {
            // Sends the raw text, even when empty; the length check for too few digits happens
            // only after the view model answers with Error.
            viewModel.onFindClicked(binding.enterNumberInputTv.text.toString())
        }
        binding.buttonDelete.setOnClickListener {
            onDeleteButtonCLicked()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initButtons()
        // The click listeners set up above read viewModel only when tapped, which is after it is
        // assigned below.
        initNumberTextView(savedInstanceState?.getString(PARAM_SAVED_ENTERED_NUMBER))

        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SearchByNumberViewModel() as T
        }
        // Scoped to this fragment, so after a configuration change the provider returns the
        // existing instance and the factory is not called again.
        viewModel =
            ViewModelProvider(this, factory)[SearchByNumberViewModel::class.java]
        // Needs viewLifecycleOwner, so it can only run once the view exists.
        observeViewModel()
        setUpLabels()
    }

    override fun reset() {
        // Clears the input only while attached; otherwise it logs an error, and only when a logger
        // is set.
        if (isAdded) {
            binding.enterNumberInputTv.text = null
            refreshInputViewsVisibility()
        } else {
            Tolbaaken.logger?.let {
                Tolbaaken.log(
                    it,
                    null,
                    "Reset called on an unattached SearchByNumberFragment.",
                    null,
                    TolbaakenLogLevel.Error
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host activity does not implement Callbacks; the reference is cleared
        // in onDetach.
        callbacks = activity as? Callbacks
            ?: throw IllegalStateException("Activity should implement Callbacks")
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSearchByNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(
            PARAM_SAVED_ENTERED_NUMBER,
            enteredNumber
        )
    }

    private fun initNumberTextView(savedNumber: String?) {
        binding.enterNumberInputTv.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Also fires for text set in code (restore, delete, reset, clearing after
                // success), so enteredNumber always matches the field.
                enteredNumber = s?.toString()
            }
        })
        binding.enterNumberDescriptionTv.text =
            tourLabels[TourLabels.SEARCH_BY_NUMBER_TITLE_DESCRIPTION.ordinal]
        // Setting the text fires the watcher, so enteredNumber is restored as well; a null
        // savedNumber leaves the field empty.
        binding.enterNumberInputTv.text = savedNumber
        refreshInputViewsVisibility()
    }

    private fun onNumberButtonClicked(button: NumberButton) {
        // Caps input at four characters: with "1234" shown, a fifth press leaves the text as it is
        // and shows the too-many-digits message with a shake.
        if (binding.enterNumberInputTv.length() < 4)
            binding.enterNumberInputTv.append(button.label.toString())
        else
            displayTooManyDigits()
        refreshInputViewsVisibility()
    }

    /**
     * Skipped when the fragment has no activity.
     */
    private fun shakeInputField() =
        activity?.let {
            binding.enterNumberInputTv.startAnimation(
                AnimationUtils.loadAnimation(
                    it,
                    R.anim.shake
                )
            )
        }

    private fun refreshInputViewsVisibility() {
        // The input and the description placeholder swap: the description is shown only while the
        // input is empty.
        binding.enterNumberInputTv.setVisibleNotInvisible(binding.enterNumberInputTv.text.isNotEmpty())
        binding.enterNumberDescriptionTv.setVisibleNotInvisible(binding.enterNumberInputTv.text.isEmpty())
    }

    private fun onDeleteButtonCLicked() {
        if (binding.enterNumberInputTv.text.isNotEmpty()) {
            // Drops the last character, e.g. "123" has lastIndex 2, range 2..2, giving "12"; the
            // isNotEmpty guard avoids a range built from lastIndex -1.
            binding.enterNumberInputTv.text = binding.enterNumberInputTv.text
                .removeRange(binding.enterNumberInputTv.text.lastIndex..binding.enterNumberInputTv.text.lastIndex)
        }

        refreshInputViewsVisibility()
    }

    private fun observeViewModel() {
        viewModel.findViewState.observe(viewLifecycleOwner) {
            setFindViewStateOnView(it)
        }
    }

    private fun setFindViewStateOnView(viewState: SearchByNumberViewModel.ViewState) {
        // The when is exhaustive over the three ViewState types; Loading blanks the Find label and
        // shows the spinner.
        when (viewState) {
            is SearchByNumberViewModel.ViewState.Success -> showFindSuccess(viewState)
            is SearchByNumberViewModel.ViewState.Error -> showArtworkNotFoundError(viewState)
            is SearchByNumberViewModel.ViewState.Loading -> showFindLoader(true)
        }
    }

    private fun showArtworkNotFoundError(viewState: SearchByNumberViewModel.ViewState.Error) {
        // An Error for a code shorter than three characters is shown as too few digits, not as not
        // found: "12" gives the too-few message, while "123" gives not found.
        if (viewState.searchedMmtCode.length < 3)
            displayNotEnoughDigits()
        else
            displayNotFound()
    }

    private fun showFindSuccess(viewState: SearchByNumberViewModel.ViewState.Success) {
        // Clears the input before handing the stop to the host; nothing is passed on when the
        // fragment is detached and callbacks is null.
        binding.enterNumberInputTv.text = null
        showFindLoader(false)
        callbacks?.onSearchByNumberResultFound(viewState.tourStop)
    }

    private fun showFindLoader(show: Boolean) {
        // While loading, the label is removed so the progress indicator stands alone on the
        // button.
        binding.buttonFind.text =
            if (show) null else tourLabels[TourLabels.SEARCH_BY_NUMBER_SUBMIT.ordinal]
        binding.findProgress.setVisible(show)
    }

    private fun displayTooManyDigits() {
        view?.let {
            // The "{#}" placeholder becomes 4, the same limit onNumberButtonClicked enforces; if
            // the label is missing, no snackbar or log appears but the field still shakes.
            tourLabels[TourLabels.SEARCH_BY_NUMBER_TOO_MANY_DIGITS.ordinal]
                ?.replace("{#}", "4")?.also { text ->
                Snackbar.make(it, text, Snackbar.LENGTH_LONG).show()
                viewModel.rijksAnal.logError(text)
            }
        }
        shakeInputField()
    }

    private fun displayNotFound() {
        view?.let {
            tourLabels[TourLabels.SEARCH_BY_NUMBER_NOT_FOUND.ordinal]?.also { text ->
                Snackbar.make(it, text, Snackbar.LENGTH_LONG).show()
                viewModel.rijksAnal.logError(text)
            }
        }
        shakeInputField()
        // Search failures stop the loader, unlike displayTooManyDigits, which is never reached
        // from a search result.
        showFindLoader(false)
    }

    private fun displayNotEnoughDigits() {
        view?.let {
            // The 3 here matches the length threshold in showArtworkNotFoundError.
            tourLabels[TourLabels.SEARCH_BY_NUMBER_TOO_FEW_DIGITS.ordinal]
                ?.replace("{#}", "3")?.also { text ->
                Snackbar.make(it, text, Snackbar.LENGTH_LONG).show()
                viewModel.rijksAnal.logError(text)
            }
        }
        shakeInputField()
        showFindLoader(false)
    }

    private fun setUpLabels() {
        binding.enterNumberDescriptionTv.text =
            tourLabels[TourLabels.SEARCH_BY_NUMBER_TITLE_DESCRIPTION.ordinal]
        binding.buttonFind.text =
            tourLabels[TourLabels.SEARCH_BY_NUMBER_SUBMIT.ordinal]
    }

    companion object {
        /**
         * Bundle key for enteredNumber across instance-state saves.
         */
        private const val PARAM_SAVED_ENTERED_NUMBER = "PARAM_SAVED_ENTERED_NUMBER"
    }

    /**
     * Contract the host activity must implement; onAttach throws otherwise.
     */
    interface Callbacks {
        fun onSearchByNumberResultFound(stop: Stop)
    }
}

/*
 * Runs the search screen: a platform SearchView with live suggestions from the service, plus a
 * list of featured shortcuts shown while the box is unfocused and empty. onCreate wires the view
 * model streams and all listeners. Focus changes go through viewModel.searchBoxHasFocus into
 * handleFocus, text changes go to handleAutoSuggest, which fills the suggestions adapter, and
 * submits and suggestion clicks end in handleSearch. A query either opens the results screen or is
 * returned to the caller, depending on whether the activity was started for a result.
 */
package nl.elviza.mmt.collections.search

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_DIP
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.ActivityEvent
import nl.elviza.core.domain.ItemReference
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.core.services.json.FeaturedItem
import nl.elviza.core.services.json.getCollectionApiLanguage
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksActivity
import nl.elviza.mmt.collections.artbrowser.SetBrowserActivity
import nl.elviza.mmt.collections.setoverview.SetOverviewActivity
import nl.elviza.mmt.databinding.ActivitySearchBinding
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.withProgressAndErrorPresenter
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.schedulers.Schedulers

class SearchActivity : RijksActivity(), Injector by getInjector() {

    private lateinit var binding : ActivitySearchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = null

        binding.shortcutsListView.layoutManager = LinearLayoutManager(this)

        // A search term is only present when launched through startForResult, and that path fades
        // in instead of using the default transition.
        if (searchTerm != null) {
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        }

        // Each emitted list of featured items rebuilds the shortcut list adapter, and stream
        // errors are sent to the analytics error log.
        viewModel.featureItemsViewState
                .withProgressAndErrorPresenter(this, false) { errorMessage: String ->
                    viewModel.rijksAnal.logError(errorMessage)
                }
                .showProgressDialog(this)
                .observe { list ->
                    presentSearchSuggestions(list)
                }

        viewModel.presentArtSet
                .withProgressAndErrorPresenter(this, false) { errorMessage: String ->
                    viewModel.rijksAnal.logError(errorMessage)
                }
                .showProgressDialog(this)
                .observe { switching ->
                    if (switching is PresentArtSet.ArtSet) {
                        // The state is reset to None before opening the browser, so a later
                        // delivery of the stored value does not open the same set a second time.
                        viewModel.presentArtSet.value(PresentArtSet.None)
                        SetBrowserActivity.start(this, switching.artSet)
                    }
                }

        binding.searchButton.setOnClickListener {
            // The button submits whatever text is in the box, with no facet.
            handleSearch(binding.searchQuery.query.toString())
        }

        // Focus is routed through the view model rather than applied directly from the listener,
        // and null values are ignored.
        viewModel.searchBoxHasFocus.observe(this) { newValue ->
            if (newValue != null) {
                handleFocus(newValue)
            }
        }

        binding.menuClose.setOnClickListener {
            finish()
        }

        binding.searchQuery.setOnQueryTextFocusChangeListener { _, hasFocus ->
            viewModel.searchBoxHasFocus.value = hasFocus
            Tolbaaken.logger?.let { Tolbaaken.log(it, null, "hasfocus $hasFocus", null, TolbaakenLogLevel.Info) }
        }

        binding.searchQuery.setOnCloseKeyboardListener {
            Tolbaaken.logger?.let { Tolbaaken.log(it, null, "keyboard close", null, TolbaakenLogLevel.Info) }
            // Moving focus to the root takes it from the search box, which fires the focus
            // listener with false, so the shortcuts can reappear.
            binding.searchViewRoot.requestFocus()
        }


        binding.searchQuery.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText == null) return false

                handleAutoSuggest(newText)

                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                if (query == null) return false

                handleSearch(query)

                return true
            }

        })

        // Starts in the unfocused state, so the shortcuts show while the query is empty.
        handleFocus(false)

        searchBoxTextView?.setTextColor(Color.WHITE)
        searchBoxTextView?.setTextSize(COMPLEX_UNIT_DIP, 24F)
        // With a threshold of 1, the suggestion dropdown can open after a single character.
        searchBoxTextView?.threshold = 1

        // This must run before suggestionsAdapter is first read, because that lazy value casts the
        // SearchView's adapter.
        binding.searchQuery.setSuggestionsAdapter(SuggestionsAdapter(this))

        binding.searchQuery.setOnSuggestionListener(object: SearchView.OnSuggestionListener {
            override fun onSuggestionSelect(position: Int): Boolean {
                // Returning true consumes the event, so the SearchView applies no default handling
                // on selection.
                return true
            }

            override fun onSuggestionClick(position: Int): Boolean {
                val selectedSuggestion = suggestionsAdapter.getSuggestion(position)

                when (selectedSuggestion) {
                    is SearchSuggestion.FacetSearchSuggestion -> {
                        // A facet suggestion searches its own query text restricted to its facet
                        // field.
                        handleSearch(selectedSuggestion.query, selectedSuggestion.facetField)
                    }
                    is SearchSuggestion.SetSuggestion -> {
                        // A set suggestion bypasses search entirely, opening the set and closing
                        // this screen.
                        SetBrowserActivity.start(this@SearchActivity, selectedSuggestion.artSetId, null)
                        finish()
                    }
                    is SearchSuggestion.SuggestionsHeader -> Unit
                }

                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Copied to a local because a delegated property cannot be smart-cast after the null
        // check.
        val currentSearchTerm = searchTerm
        if (currentSearchTerm != null) {
            Tolbaaken.logger?.let { Tolbaaken.log(it, null, "resume with searchTerm $searchTerm", null, TolbaakenLogLevel.Verbose) }
            // Passing false only fills the text without submitting, though the text change still
            // triggers autosuggest.
            binding.searchQuery.setQuery(currentSearchTerm, false)
            binding.searchQuery.requestFocus()
        }
    }

    /**
     * Uses the same "search_term" key that startForResult writes and handleSearch returns.
     */
    private val searchTerm by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra("search_term") }
    /**
     * If this is read before onCreate installs the adapter, the cast fails.
     */
    private val suggestionsAdapter by lazy { binding.searchQuery.suggestionsAdapter as SuggestionsAdapter }

    /**
     * The factory runs only when the ViewModelProvider has no existing SearchViewModel for this
     * activity. It builds featured items from resources in the language of the service's preferred
     * locale.
     */
    private val viewModel: SearchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val lang = rijksService.preferredLocale.getCollectionApiLanguage()
                val featuredItems = FeaturedItemGenerator(lang).generate(resources)
                return SearchViewModel(featuredItems) as T
            }
        }
        ViewModelProvider(this, factory).get(SearchViewModel::class.java)
    }

    // The text field inside the platform SearchView, looked up by its framework id
    private val searchBoxTextView by lazy {
        // getIdentifier returns 0 when the id is unknown. The safe cast then yields null, and the
        // styling calls in onCreate are skipped.
        val id = binding.searchQuery.context.resources.getIdentifier("android:id/search_src_text", null, null)
        binding.searchQuery.findViewById<View>(id) as? AutoCompleteTextView
    }

    /**
     * Holds the latest autosuggest request so the next keystroke can cancel it.
     */
    private var autoSuggestSubscription: Subscription? = null

    private fun handleAutoSuggest(query: String) {
        // Each text change starts a request on the io scheduler and cancels the previous one.
        // Results are applied on the main thread until the activity is destroyed.
        autoSuggestSubscription?.unsubscribe()
        rijksService.autoSuggest(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "${result.searches.size} search suggestions for $query", null, TolbaakenLogLevel.Info) }
                    // Replaces the suggestions with facet searches and set collections, mapped
                    // from the same response.
                    suggestionsAdapter.updateSuggestions(
                            result.searches.map { SearchSuggestion.FacetSearchSuggestion.from(it) },
                            result.collections.map { SearchSuggestion.SetSuggestion.from(it) }
                    )
                }, { throwable ->
                    Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", throwable, TolbaakenLogLevel.Error) }
                }).also { autoSuggestSubscription = it }.unsubscribeOn(this, ActivityEvent.DESTROY)
    }
    private fun handleFocus(hasFocus: Boolean) {
        // The shortcuts are shown only when the box is unfocused and blank. For example, losing
        // focus with "rem" typed keeps them hidden.
        binding.shortcutsListView.setVisible(!hasFocus && binding.searchQuery.query.isNullOrBlank())
        // The separator turns white while the box has focus.
        binding.separator.backgroundColor = ContextCompat.getColor(this, if (hasFocus) R.color.wit else R.color.support_wilmottegroengrijs)
    }

    private fun handleSearch(query: String, facet: String? = null) {
        // callingActivity is non-null only when the activity was started for a result, as
        // startForResult does.
        if (callingActivity == null) {
            Tolbaaken.logger?.let { Tolbaaken.log(it, null, "no calling activity. just start search results", null, TolbaakenLogLevel.Verbose) }
            SearchResultsActivity.start(this@SearchActivity, query, facet)
        } else {
            Tolbaaken.logger?.let { Tolbaaken.log(it, null, " we have a calling activity. so return results", null, TolbaakenLogLevel.Verbose) }

            // The caller receives the query under "search_term" and the facet under "FACET", and
            // the facet may be null.
            val data = Intent().putExtra("search_term", query).putExtra("FACET", facet)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private fun presentSearchSuggestions(suggestions: List<FeaturedItem>) {
        val adapter = SearchSuggestionsAdapter(suggestions)

        // An art set loads through the view model and is opened when presentArtSet emits. A set
        // overview opens directly, and other references are ignored.
        adapter.clickListener = { item, _ ->
            when (val reference = item.reference) {
                is ItemReference.ArtSet -> {
                    viewModel.loadArtSet(reference.identifier)
                }

                is ItemReference.SetOverview -> {
                    SetOverviewActivity.start(this, reference.identifier, item.title)
                }

                else -> Unit
            }
        }

        binding.shortcutsListView.adapter = adapter
    }

    companion object {

        fun startForResult(activity: Activity, searchTerm: String, finishExisting: Boolean = false) {
            val intent = AnkoInternals.createIntent(activity, SearchActivity::class.java, arrayOf("search_term" to searchTerm))
            // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of the stack instead
            // of creating another.
            if (finishExisting) intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // The caller matches this request code in its result callback.
            ActivityCompat.startActivityForResult(activity, intent, 54242, null)
        }
    }
}

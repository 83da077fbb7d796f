/*
 * Shows search results for a term in a waterfall list, searching either art objects or user sets.
 * The term and an optional facet arrive as intent extras, and onCreate passes them to
 * updateSearchTerm. Both updateSearchTerm and setSearchScope store their new state before calling
 * refresh. Tapping the query text or the search button opens SearchActivity, and a RESULT_OK for
 * request code 54242 feeds the returned term back in. Item clicks open either an artwork, which is
 * fetched first, or a set browser.
 */
package nl.elviza.mmt.collections.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.ActivityEvent
import nl.elviza.core.analytics.logSearchQuery
import nl.elviza.core.domain.StreamItem
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.core.waterfall.WaterfallCellData
import nl.elviza.core.waterfall.WaterfallCellDataOptions
import nl.elviza.core.waterfall.toWaterfallCellData
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.artbrowser.ArtworkActivity
import nl.elviza.mmt.collections.artbrowser.SetBrowserActivity
import nl.elviza.mmt.databinding.ActivitySearchResultsBinding
import nl.elviza.mmt.databinding.WaterfallBinding
import nl.elviza.mmt.injector
import nl.elviza.mmt.waterfall.WaterfallActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.textColor
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class SearchResultsActivity : WaterfallActivity<StreamItem>(),
		Injector by injector {

	companion object {
		/**
		 * The extra keys "search_term" and "FACET" must match the keys read in onCreate and
		 * onActivityResult; facetField may be null here.
		 */
		fun start(activity: Activity, searchTerm: String, facetField: String?) {
			val intent = AnkoInternals.createIntent(activity, SearchResultsActivity::class.java, arrayOf())
			intent.putExtra("search_term", searchTerm)
			intent.putExtra("FACET",facetField)
			ContextCompat.startActivity(activity, intent, null)
		}
	}

	private lateinit var binding: ActivitySearchResultsBinding
	private var searchTerm: String = ""
	private var facetField: String? = null

	/**
	 * Defaults to artworks, so the first load searches art objects until a scope button is tapped.
	 */
	private var currentSearchScope: SearchScope = SearchScope.artworks

	private fun loadArtwork(objectNumber: String, artworkImageView: ImageView) {
		// Fetches the full artwork by object number before opening ArtworkActivity. A null artwork
		// opens nothing, errors are only logged, and the subscription is released on DESTROY.
		rijksService
				.artObject(objectNumber)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ artwork ->
					artwork?.let {
						ArtworkActivity.start(this, artwork, artworkImageView)
					}
				}, { throwable ->
					Tolbaaken.logger?.let { Tolbaaken.log(it, null, throwable, null, TolbaakenLogLevel.Error) }
				}).unsubscribeOn(this, ActivityEvent.DESTROY)
	}


	@UiThread
	private fun setSearchScope(searchScope: SearchScope) {
		// Assigned before refresh so that getDataSource and logSearchQuery read the new scope.
		currentSearchScope = searchScope
		// The selected button is drawn black with white text and the other light grey with black
		// text.
		when (searchScope) {
			SearchScope.sets -> {
				binding.setSearchScopeToSets.background = resources.getDrawable(R.color.background_zwart, theme)
				binding.setSearchScopeToSets.textColor = ContextCompat.getColor(this, R.color.wit)
				binding.setSearchScopeToArtworks.background = resources.getDrawable(R.color.background_lichtgrijs, theme)
				binding.setSearchScopeToArtworks.textColor = ContextCompat.getColor(this, R.color.background_zwart)
			}
			SearchScope.artworks -> {
				binding.setSearchScopeToSets.background = resources.getDrawable(R.color.background_lichtgrijs, theme)
				binding.setSearchScopeToSets.textColor = ContextCompat.getColor(this, R.color.background_zwart)
				binding.setSearchScopeToArtworks.background = resources.getDrawable(R.color.background_zwart, theme)
				binding.setSearchScopeToArtworks.textColor = ContextCompat.getColor(this, R.color.wit)
			}

		}
		refresh()
	}

	@UiThread
	private fun updateSearchTerm(searchTerm: String,facetField:String?) {
		binding.searchQuery.text = searchTerm
		this.searchTerm = searchTerm
		this.facetField = facetField
		refresh()
	}

	@Suppress("UNCHECKED_CAST")
	override fun getDataSource(): Observable<List<StreamItem>> {
		// Logs on every data-source request, so each refresh or scope switch logs the term, facet
		// and scope again.
		logSearchQuery()
		// Both service results are cast without a check to a list of StreamItem; the casts are not
		// verified at runtime.
		return when (currentSearchScope) {
			// The sets search takes only the term; any facet is ignored in this scope.
			SearchScope.sets -> rijksService.searchUserSets(searchTerm)
			SearchScope.artworks -> rijksService.searchArtObjects(searchTerm, facetField)
		}.cast(List::class.java) as Observable<List<StreamItem>>
	}

	override fun initBinding(): WaterfallBinding {
		binding = ActivitySearchResultsBinding.inflate(layoutInflater)
		setContentView(binding.root)
		return binding.waterfallRootFl
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		if (requestCode == 54242) {
			if (resultCode == Activity.RESULT_OK) {
				var searchTerm = intent?.getStringExtra("search_term")
				var FACET = intent?.getStringExtra("FACET")
				Tolbaaken.logger?.let {
					Tolbaaken.log(it, null, "Got new search term: $searchTerm and facet: $FACET", null, TolbaakenLogLevel.Verbose)
				}
				// A missing term becomes an empty string, while a missing facet is passed on as
				// null.
				updateSearchTerm(searchTerm?: "",FACET)
			}
		}
	}

	override fun onBackPressed() {
		super.onBackPressed()
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
		// binding is lateinit and is read after super.onCreate, so it must already have been set
		// through initBinding; otherwise the access throws.
		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.title = ""
		searchTerm = intent.getStringExtra("search_term") ?: ""
		// Here a missing facet becomes an empty string, whereas onActivityResult passes a missing
		// facet on as null.
		facetField = intent.getStringExtra("FACET") ?: ""
		Tolbaaken.logger?.let {
			Tolbaaken.log(it, null, "search_term : $searchTerm, FACETFIELD : $facetField ", null, TolbaakenLogLevel.Info)
		}
		updateSearchTerm(searchTerm,facetField)
		// Both listeners pass the current term to SearchActivity.
		binding.searchQuery.setOnClickListener { SearchActivity.startForResult(this, searchTerm) }
		binding.searchButton.setOnClickListener { SearchActivity.startForResult(this, searchTerm) }
		 binding.setSearchScopeToArtworks.setOnClickListener { setSearchScope(SearchScope.artworks) }
		 binding.setSearchScopeToSets.setOnClickListener { setSearchScope(SearchScope.sets) }
	}

	override fun onItemClicked(item: StreamItem, artworkImageView: ImageView) {
		when (item) {
			is StreamItem.ArtObject -> {
				loadArtwork(item.artwork.objectNumber, artworkImageView)
			}
			is StreamItem.Set -> {
				SetBrowserActivity.start(this, item.artSet.id, artworkImageView)
			}
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The toolbar's home arrow simply finishes this activity.
		return if (item.itemId == android.R.id.home) {
			finish()
			true
		} else {
			super.onOptionsItemSelected(item)
		}
	}

	/**
	 * Every WaterfallCellDataOptions value is enabled for each cell.
	 */
	override fun toWaterfallCellData(item: StreamItem): WaterfallCellData =
			item.toWaterfallCellData(this, WaterfallCellDataOptions.values().toList())

	/**
	 * For a null facet, toString yields the text "null".
	 */
	private fun logSearchQuery() =
			rijksAnal.logSearchQuery(searchTerm, facetField.toString(), currentSearchScope.toString())
}

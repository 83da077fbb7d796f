/*
 * Shows the contents of one set as a waterfall of cells, using the set identifier and title passed
 * in the launch intent. The binding must be inflated in initBinding before onCreate reads its
 * toolbar, or the lateinit property throws. getDataSource turns the overview stream into growing
 * list snapshots, toWaterfallCellData renders each item, and clicks open either a set browser or
 * an artwork screen.
 */
package nl.elviza.mmt.collections.setoverview

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import nl.elviza.core.analytics.logOpenSetOverview
import nl.elviza.core.domain.StreamItem
import nl.elviza.core.services.json.getCollectionApiLanguage
import nl.elviza.core.waterfall.WaterfallCellData
import nl.elviza.core.waterfall.WaterfallCellDataOptions
import nl.elviza.core.waterfall.toWaterfallCellData
import nl.elviza.mmt.collections.artbrowser.ArtworkActivity
import nl.elviza.mmt.collections.artbrowser.SetBrowserActivity
import nl.elviza.mmt.databinding.ActivitySetOverviewBinding
import nl.elviza.mmt.databinding.WaterfallBinding
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.Injector
import nl.elviza.mmt.waterfall.WaterfallActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.Observable
import rx.lang.kotlin.cast
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * The view for a set
 * It can be viewed through [SetOverviewActivity.start]
 */
class SetOverviewActivity : WaterfallActivity<StreamItem>(), Injector by getInjector() {
    private lateinit var binding: ActivitySetOverviewBinding

    /**
     * Read lazily on first use, and throws if the extra is missing.
     */
    private val setIdentifier: String by lazy {
        intent.getStringExtra("Identifier")
            ?: throw Exception("Set Identifier should be set when intenting to the SetOverviewActivity")
    }

    companion object {
        /**
         * Starts the SetOverviewActivity
         *
         * @param activity The current activity
         * @param identifier The identifier for the requested Set
         * @param title The title of the set
         */
        fun start(activity: Activity, identifier: String, title: String) {
            // The extra keys must stay identical to the ones read by setIdentifier and in
            // onCreate.
            AnkoInternals.internalStartActivity(
                activity,
                SetOverviewActivity::class.java,
                arrayOf(
                    "Identifier" to identifier,
                    "Title" to title
                )
            )
        }
    }

    override fun initBinding(): WaterfallBinding {
        binding = ActivitySetOverviewBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        // Hands only the nested waterfall binding to the base class, while the whole layout has
        // already been set as content.
        return binding.waterfallRootFl
    }

    /**
     * @see WaterfallActivity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing title fails fast here, before any toolbar setup.
        val title = intent.getStringExtra("Title") ?: throw Exception("Set Title should be set when intenting to the SetOverviewActivity")

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = title

        // This is the first read of setIdentifier in this method, so a missing identifier throws
        // at this point.
        rijksAnal.logOpenSetOverview(setIdentifier)
    }

    /**
     * @see WaterfallActivity.onItemClicked
     */
    override fun onItemClicked(item: StreamItem, imageView: ImageView) {
        // An item that is neither a set nor an art object matches no branch, so clicking it does
        // nothing.
        when (item) {
            is StreamItem.Set -> SetBrowserActivity.start(
                this,
                item.artSet,
                imageView
            )
            is StreamItem.ArtObject -> ArtworkActivity.start(this, item.artwork, imageView)
        }
    }

    /**
     * @see WaterfallActivity.onOptionsItemSelected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's Up arrow behaves exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * @see WaterfallActivity.getDataSource
     */
    override fun getDataSource(): Observable<List<StreamItem>> {
        val service = rijksService
        // Every emitted item is appended to one shared list that is shared across emissions. The
        // lock matters because the list is also cloned downstream. throttleLast publishes at most
        // one snapshot per 100 ms window. For example, if 30 items arrive within the first window,
        // a single 30-item list is emitted. If 5 more arrive in the next window, a 35-item copy is
        // emitted.
        return service.overview(rijksService.preferredLocale.getCollectionApiLanguage(), setIdentifier)
            .scan(ArrayList<StreamItem>(50)) { list, streamItem ->
                synchronized(list) { list.add(streamItem) }
                list
            }
            .skip(1) // Don't publish the empty seed list
            .throttleLast(100, TimeUnit.MILLISECONDS)
            .map { items -> synchronized(items) { items.clone() } } // Publish a copy, the accumulated list keeps growing
            .cast<List<StreamItem>>()
    }

    /**
     * @see WaterfallActivity.toWaterfallCellData
     */
    override fun toWaterfallCellData(item: StreamItem): WaterfallCellData {
        // Every WaterfallCellDataOptions value is enabled for every cell.
        return item.toWaterfallCellData(this, WaterfallCellDataOptions.values().toList())
    }
}

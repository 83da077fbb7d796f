/*
 * Shows the art stream as a waterfall grid, opens a set or artwork browser when an item is tapped,
 * and gives the toolbar a search action and a navigation menu. WaterfallActivity drives the
 * screen: initBinding supplies the layout, getDataSource supplies the list stream,
 * toWaterfallCellData maps each item, and onItemClicked handles taps. The stream arrives one item
 * at a time and is gathered into one growing list, which is emitted as throttled copies. onCreate
 * reads the lateinit binding after super.onCreate, so initBinding must have run by then. Every
 * Injector member is forwarded to the shared app injector.
 */
package nl.elviza.mmt.collections.stream

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView

import java.util.concurrent.TimeUnit

import nl.q42.movin_manager.MovinManager
import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.data.tour.editor.RouteEditorRepo
import nl.elviza.core.data.tour.find.route.FindYourRouteRepo
import nl.elviza.core.data.tour.foryou.ForYouRepo
import nl.elviza.core.data.tour.route.LocalUserRouteRepo
import nl.elviza.core.data.tour.route.RemoteUserRouteRepo
import nl.elviza.core.data.tour.search.TourSearchRepo
import nl.elviza.core.domain.StreamItem
import nl.elviza.core.domain.tour.editor.RouteEditorUseCases
import nl.elviza.core.domain.tour.find.route.FindYourRouteUseCases
import nl.elviza.core.domain.tour.foryou.ForYouUseCases
import nl.elviza.core.domain.tour.route.UserRouteUseCases
import nl.elviza.core.domain.tour.search.TourSearchUseCases
import nl.elviza.core.navigation.TourNavigator
import nl.elviza.core.services.AuthenticationService
import nl.elviza.core.services.PersistentService
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.TourLabelsProvider
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.getCollectionApiLanguage
import nl.elviza.core.utils.DispatchersProvider
import nl.elviza.core.waterfall.WaterfallCellData
import nl.elviza.core.waterfall.WaterfallCellDataOptions
import nl.elviza.core.waterfall.toWaterfallCellData
import nl.elviza.mmt.Injector
import nl.elviza.mmt.InjectorImpl
import nl.elviza.mmt.NavigationMenuActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.artbrowser.ArtworkActivity
import nl.elviza.mmt.collections.artbrowser.SetBrowserActivity
import nl.elviza.mmt.collections.search.startSearchActivity
import nl.elviza.mmt.databinding.ActivityStreamBinding
import nl.elviza.mmt.databinding.WaterfallBinding
import nl.elviza.mmt.waterfall.WaterfallActivity

import rx.Observable

/**
 * The unchecked cast is the one in getDataSource, where List::class.java loses the element type.
 */
@Suppress("UNCHECKED_CAST")
class StreamActivity : WaterfallActivity<StreamItem>(), Injector {
    companion object {
        fun createIntent(activity: Activity): Intent {
            return Intent(activity, StreamActivity::class.java)
        }

        /**
         * The request code is fixed, so repeated calls with an equal intent match the same
         * PendingIntent rather than creating separate ones.
         */
        fun createPendingIntent(activity: Activity): PendingIntent = PendingIntent.getActivity(activity,
                300, createIntent(activity), PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Every Injector override below reads from this one instance, so this screen shares its
     * services with the rest of the app.
     */
    private val injector: InjectorImpl = nl.elviza.mmt.injector
    private lateinit var binding: ActivityStreamBinding

    /**
     * The content view is set here rather than in onCreate; only the nested waterfall part is
     * returned to the base class.
     */
    override fun initBinding(): WaterfallBinding {
        binding = ActivityStreamBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        return binding.waterfallRootFl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding.streamToolbar)
        supportActionBar?.apply {
            title = "Rijksstudio"
            setDisplayHomeAsUpEnabled(true)
        }
        // This replaces the default up arrow. A tap on it is not search, so onOptionsItemSelected
        // sends it to the else branch, which opens the navigation menu.
        binding.streamToolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp)
    }

    override fun toWaterfallCellData(item: StreamItem): WaterfallCellData {
        // Every WaterfallCellDataOptions value is passed, so each cell gets every available
        // option.
        return item.toWaterfallCellData(this, WaterfallCellDataOptions.values().toList())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.stream_menu, menu)
        return true
    }

    override fun onItemClicked(item: StreamItem, imageView: ImageView) {
        // This when is a statement, so a StreamItem type other than these two is ignored on tap.
        when (item) {
            is StreamItem.Set -> SetBrowserActivity.start(this, item.artSet, imageView)
            is StreamItem.ArtObject -> ArtworkActivity.start(this, item.artwork, imageView)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // Any other item id, including the toolbar's navigation icon, opens the navigation
            // menu, and every selection reports itself handled.
            R.id.search -> startSearchActivity()
            else -> NavigationMenuActivity.start(this, binding.streamToolbar, ApplicationFeature.Collection)
        }
        return true
    }

    /**
     * The stream emits items one at a time and scan adds them to a single list. Example: a set
     * with 2 artworks, then artworks B and C, gives scan emissions [], [], [B], [B, C]. skip(1)
     * drops the empty seed, and throttleLast passes only the newest list in each 100 ms window.
     * The 100 is only an initial capacity, not a limit. Each emitted list is a copy made under the
     * list's lock, so the consumer never sees later additions.
     */
    override fun getDataSource(): Observable<List<StreamItem>> {
        val streamHead = rijksService
                .artStreamHead(rijksService.preferredLocale.getCollectionApiLanguage())
                .scan(ArrayList<StreamItem>(100)) { scanned, item ->
                    if (item is StreamItem.Set && item.artSet.artworks.size < 3) {
                        // Don't add set with less than 3 artworks
                    } else {
                        // The lock matches the one taken while cloning, because throttleLast may
                        // deliver on another thread while scan is still adding.
                        synchronized(scanned) { scanned.add(item) }
                    }
                    // The same list instance is returned every time, which is why downstream must
                    // copy it before use.
                    scanned
                }
                // Skip the initial empty seed emitted by scan
                .skip(1)
                .throttleLast(100, TimeUnit.MILLISECONDS)

        // Emit a copy, since scan keeps mutating the same list
        return streamHead.map { synchronized(it) { it.clone() } }.cast(List::class.java) as Observable<List<StreamItem>>
    }

    override fun setMediaPlayerDataSource(mediaPlayer: MediaPlayer, url: String) {
        injector.setMediaPlayerDataSource(mediaPlayer, url)
    }

    override fun getCacheOrWebUri(path: String): Uri = injector.getCacheOrWebUri(path)

    /**
     * Each of these getters reads through the injector on every access and caches nothing in the
     * activity.
     */
    override val appContext: Context get() {
        return injector.appContext
    }

    override val authenticationService: AuthenticationService get() {
        return injector.authenticationService
    }

    override val movinManager: MovinManager get() {
        return injector.movinManager
    }

    override val rijksService: RijksService get() {
        return injector.rijksService
    }

    override val persistentService: PersistentService get() {
        return injector.persistentService
    }

    override val rijksAnal: RijksAnalyticsLogger get() {
        return injector.rijksAnal
    }

    override val localUserRouteRepo: LocalUserRouteRepo get() {
        return injector.localUserRouteRepo
    }

    override val remoteUserRouteRepo: RemoteUserRouteRepo get() {
        return injector.remoteUserRouteRepo
    }

    override val remoteForYouRepo: ForYouRepo get() {
        return injector.remoteForYouRepo
    }

    override val remoteTourSearchRepo: TourSearchRepo get() {
        return injector.remoteTourSearchRepo
    }

    override val remoteRouteEditorRepo: RouteEditorRepo get() {
        return injector.remoteRouteEditorRepo
    }

    override val remoteFindYourRouteRepo: FindYourRouteRepo get() {
        return injector.remoteFindYourRouteRepo
    }

    override val tourLabelsProvider: TourLabelsProvider get() {
        return injector.tourLabelsProvider
    }

    override val tourNavigator: TourNavigator get() {
        return injector.tourNavigator
    }

    override val userRouteUseCases: UserRouteUseCases get() {
        return injector.userRouteUseCases
    }

    override val forYouUseCases: ForYouUseCases get() {
        return injector.forYouUseCases
    }

    override val routeEditorUseCases: RouteEditorUseCases get() {
        return injector.routeEditorUseCases
    }

    override val tourSearchUseCases: TourSearchUseCases get() {
        return injector.tourSearchUseCases
    }

    override val dispatchersProvider: DispatchersProvider get() {
        return injector.dispatchersProvider
    }

    override val findYourRouteUseCases: FindYourRouteUseCases get() {
        return injector.findYourRouteUseCases
    }
}

/*
 * Displays an art set in a swipeable pager, taking the set either as a full object from the launch
 * intent or by fetching it by id. onCreate links the pager's window insets, the toolbar config and
 * immersive mode through a shared view model, then resolves the set and fills the title, details
 * button and pager adapter. The view model's transitioning flag follows the enter and exit
 * transitions, which are only tracked when the launcher asked for a shared element transition.
 * When the details screen returns a chosen position, the pager jumps to it and the enter
 * transition is postponed again. The companion start functions build the intent and pick the
 * launch animation.
 */
package nl.elviza.mmt.collections.artbrowser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.ActivityEvent
import nl.elviza.core.analytics.logSetOpened
import nl.elviza.core.domain.ArtSet
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.core.services.json.getCollectionApiLanguage
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksActivity
import nl.elviza.mmt.collections.art.SharedArtFragmentViewModel
import nl.elviza.mmt.collections.artbrowser.setdetails.SetDetailsActivity
import nl.elviza.mmt.databinding.ActivityArtbrowserBinding
import nl.elviza.mmt.databinding.FragmentArtBinding
import nl.elviza.mmt.extensions.detectStartAndStopOfEnteringTransition
import nl.elviza.mmt.extensions.detectStartAndStopOfExitTransition
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.makeSceneTransitionAnimation
import nl.elviza.mmt.extensions.setCompatTransitionName
import nl.elviza.mmt.extensions.setImmersive
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.extensions.systemWindowInsets
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.ui.common.TransitionAnimConfig
import nl.elviza.mmt.view.presentErrorSnackbar
import org.jetbrains.anko.internals.AnkoInternals
import rx.Single
import rx.android.schedulers.AndroidSchedulers

class SetBrowserActivity : RijksActivity(), Injector by getInjector() {

    private lateinit var binding: ActivityArtbrowserBinding

    /**
     * Reads the intent only once, on first access. An id extra takes precedence over a full set.
     * If neither extra is present, the Error is thrown synchronously when the property is first
     * read in onCreate, so it never reaches the subscriber's error callback.
     */
    private val artSet: Single<ArtSet> by lazy(LazyThreadSafetyMode.NONE) {
        val stringExtra = intent.getSerializableExtra(ARTSET_ID_KEY) as String?
        if (stringExtra != null) {
            logInfo("got id, loading artset from server")
            rijksService.artSet(rijksService.preferredLocale.getCollectionApiLanguage(), stringExtra)
        } else {
            logInfo("got full artset")
            val set = intent.getSerializableExtra(ART_SET_KEY) as? ArtSet
            set?.let { Single.just(it) } ?: throw Error("Attempt to start setBrowset w/o a set or setId")
        }
    }

    /**
     * Created on first use via getViewModel, with no lazy synchronization.
     */
    private val sharedViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel { SharedArtFragmentViewModel() } }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityArtbrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Forwards every inset change of the pager to the view model; this and the subscriptions
        // below are ended at DESTROY.
        binding.pager.systemWindowInsets().subscribe({ insets ->
            sharedViewModel.pagerSystemWindowInsets.call(insets)
        }) { e -> logError("Unhandled error", e) }
            .unsubscribeOn(this, ActivityEvent.DESTROY)

        // Postpones the enter transition so the shared image can be ready first. The error handler
        // of the artset subscription starts the postponed transition, so the screen is not left
        // waiting when loading fails.
        if (intent.getBooleanExtra(SHARED_ELEMENT_TRANSITION, false)) {
            val msg = "Activity created, postponing enter transition"
            logInfo(msg)
            supportPostponeEnterTransition()
            sharedViewModel.transitionIsPostponed.call(Unit)
            // The last argument is true when the activity is recreated from saved state.
            window.detectStartAndStopOfEnteringTransition(sharedViewModel.transitioning, this, savedInstanceState != null)
        } else {
            // If we're not postponing, the transitioning var should be false
            sharedViewModel.transitioning.call(false)
        }

        sharedViewModel.controlsVisible.subscribe( { toolbarConfig ->
            toolbarConfig.applyTo(binding.artsetToolbar)
        }) { e -> logError("error $e", e) }
            .unsubscribeOn(this, ActivityEvent.DESTROY)

        sharedViewModel.immersive.subscribe({ immersive ->
            setImmersive(immersive)
        }) { e -> logError("error $e", e) }
            .unsubscribeOn(this, ActivityEvent.DESTROY)

        // Exit transitions are only watched for launches that used a shared element.
        if (intent.getBooleanExtra(SHARED_ELEMENT_TRANSITION, false)) {
            window.detectStartAndStopOfExitTransition(
                sharedViewModel.transitioning,
                this
            )
        }

        // Results are observed on the main thread because initializeArtSet touches views, while
        // the artset may come from a network call.
        artSet.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ set ->
                logInfo("artset resolved $set")

                initializeArtSet(set)
                rijksAnal.logSetOpened(set.id)
            }) {
                logError("Error resolving artset", it)
                // No page will load, so any postponed enter transition is released here before
                // showing the error.
                supportStartPostponedEnterTransition()
                presentErrorSnackbar(it)
            }
            .unsubscribeOn(this, ActivityEvent.DESTROY)
    }

    @Suppress("ReturnCount")
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)

        // After re-entry, START maps to true and RESUME to false. takeUntil emits the matching
        // RESUME event before completing, so the flag ends at false and the stream stops.
        lifecycle()
            .filter { event -> event == ActivityEvent.START || event == ActivityEvent.RESUME }
            // Only listen to events until the activity is resumed
            .takeUntil { event -> event == ActivityEvent.RESUME }
            // Activity is starting => transitioning: true
            // Activity is resuming => transitioning: false
            .map { event -> event == ActivityEvent.START }
            .subscribe({ transitioning ->
                sharedViewModel.transitioning.call(transitioning)
            }) { e ->
                logError("Unhandled error", e)
            }
            .unsubscribeOn(this, ActivityEvent.DESTROY)

        // A null result means no new position was picked, so the transition is not postponed. The
        // lifecycle subscription above is still active.
        val position = SetDetailsActivity.getResult(resultCode, data) ?: return

        val msg = "Activity re-entered, postponing enter transition for $position"
        logInfo(msg)

        // New position picked => postpone the enter transition for this Activity
        supportPostponeEnterTransition()
        // False disables smooth scrolling, so the picked page is placed immediately rather than
        // animated to.
        binding.pager.setCurrentItem(position, false)
        sharedViewModel.transitionIsPostponed.call(Unit)
    }

    override fun onBackPressed() {
        // Away from the first page, clear the transition name of the current page's image
        if (binding.pager.currentItem != 0) {
            // Pages are tagged with the prefix plus their position; for example, position 3 has
            // the tag "art_fragment3".
            val currentFragment = binding.pager.findViewWithTag<View>("$VIEWPAGER_FRAGMENT_TAG${binding.pager.currentItem}")
            val initialBackgroundImage = currentFragment?.findViewById<View>(R.id.initial_background_image)
            // Clearing the name stops this page's image from pairing with the shared element of
            // the launching screen, which was named from R.string.art_transition.
            initialBackgroundImage?.setCompatTransitionName(null)
        }
        super.onBackPressed()
    }

    private fun initializeArtSet(set: ArtSet) {
        binding.artsetTitle.text = set.name

        with(binding.pager) {
            setVisible(true)
        }

        val artsetDetailsButton = binding.artsetDetailsButton
        artsetDetailsButton.setOnClickListener {
            // Looks up the currently shown page by its tag when the button is clicked, so the
            // details screen gets that page's image and index.
            val currentFragment = binding.pager.findViewWithTag<View>(
                "$VIEWPAGER_FRAGMENT_TAG${binding.pager.currentItem}"
            )
            val initialBackgroundImage = FragmentArtBinding.bind(currentFragment).initialBackgroundImage
            SetDetailsActivity.start(this@SetBrowserActivity, set, binding.pager.currentItem, initialBackgroundImage)
        }

        // with passes set.artworks as this, so it is the adapter's first argument.
        binding.pager.adapter = with(set.artworks) { ArtPagerAdapter(this, supportFragmentManager) }
    }

    private fun logInfo(message: String) {
        // Messages are dropped when no Tolbaaken logger is set.
        Tolbaaken.logger?.let { Tolbaaken.log(it, null, message, null, TolbaakenLogLevel.Info) }
    }

    private fun logError(message: String, throwable: Throwable?) {
        Tolbaaken.logger?.let { Tolbaaken.log(it, null, message, throwable, TolbaakenLogLevel.Error) }
    }

    companion object {

        // the extra key for a full artset object
        private const val ART_SET_KEY = "ART_SET_KEY"

        // the extra key for just the artset id
        private const val ARTSET_ID_KEY = "ArtSetIdKey"

        // the extra key telling whether a shared element transition is used
        private const val SHARED_ELEMENT_TRANSITION = "SHARED_ELEMENT_TRANSITION"

        // tag prefix of the pager's art pages, followed by their position
        private const val VIEWPAGER_FRAGMENT_TAG = "art_fragment"

        /**
         * Launches with the whole set serialized into the intent, so no fetch is needed.
         */
        fun start(activity: Activity, artSet: ArtSet, view: ImageView? = null) =
            start(activity, AnkoInternals.createIntent(activity, SetBrowserActivity::class.java, arrayOf(ART_SET_KEY to artSet)), view)

        /**
         * Launches with only an id; the set is then requested from rijksService in the preferred
         * collection language.
         */
        fun start(activity: Activity, artSetIdKey: String, view: ImageView? = null) =
            start(activity, AnkoInternals.createIntent(activity, SetBrowserActivity::class.java, arrayOf(ARTSET_ID_KEY to artSetIdKey)), view)

        /**
         * A non-null view turns on the shared element flag and starts a scene transition named
         * from R.string.art_transition. Otherwise the flag is written as false and the activity
         * starts plainly.
         */
        private fun start(activity: Activity, intent: Intent, view: ImageView?) {
            if (view != null) {
                intent.putExtra(SHARED_ELEMENT_TRANSITION, true)

                val transitionName = activity.getString(R.string.art_transition)

                activity.startActivity(
                    intent,
                    activity.makeSceneTransitionAnimation(
                        TransitionAnimConfig.SharedElementTransitionConfig(view, transitionName)
                    )
                )
            } else {
                intent.putExtra(SHARED_ELEMENT_TRANSITION, false)
                activity.startActivity(intent)
            }
        }
    }
}

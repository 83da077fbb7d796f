/*
 * Shows a full-screen navigation menu whose three entries (tickets, FAQ, tours) slide and fade
 * into place once the window's enter transition has finished, and play the reverse when the user
 * goes back. onCreate inflates the bindings, wires the click handlers, then postpones the enter
 * transition until the menu background's first global layout. The transitioning relay reports when
 * the window transition starts and stops, and its first false value posts the intro runnable on a
 * main-looper handler. Two ConstraintSets, cloned from the initialized and uninitialized layouts,
 * hold the end and start positions that the intro and exit TransitionSets animate between. Their
 * alpha values are rewritten before each run.
 */
package nl.elviza.mmt

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintSet
import androidx.preference.PreferenceManager
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.jakewharton.rxbinding.view.globalLayouts
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.ActivityEvent

import java.util.Locale

import kotlin.LazyThreadSafetyMode

import nl.elviza.core.analytics.RijksAnalyticsFaqEntryPoint
import nl.elviza.core.analytics.logFaqOpen
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.getFaqLanguage
import nl.elviza.core.services.json.getTicketsLanguage
import nl.elviza.core.utils.getLocale
import nl.elviza.coreui.extensions.browse
import nl.elviza.mmt.databinding.ActivityMenuBinding
import nl.elviza.mmt.databinding.ActivityMenuHeaderBinding
import nl.elviza.mmt.databinding.ActivityMenuLinksBinding
import nl.elviza.mmt.databinding.ActivityMenuUninitializedBinding
import nl.elviza.mmt.extensions.detectStartAndStopOfEnteringTransition
import nl.elviza.mmt.extensions.makeSceneTransitionAnimation
import nl.elviza.mmt.tours.ToursActivity
import nl.elviza.mmt.tours.browser.LanguageActivity
import nl.elviza.mmt.ui.common.TransitionAnimConfig
import nl.elviza.mmt.ui.web.ChromeTabIntentFactory
import nl.elviza.mmt.ui.web.UrlBuilder

/**
 * Each listed module interface is implemented by delegating to the object that getInjector()
 * returns, and that call is evaluated once per delegate when the activity is constructed.
 */
class NavigationMenuActivity : RijksActivity(),
    AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector() {

    /**
     * All four bindings are assigned at the start of onCreate, before any handler or transition
     * touches them. Reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMenuBinding
    /**
     * Binding of the content ConstraintLayout that holds the animated entries; the header and
     * footer bindings are nested inside it.
     */
    private lateinit var bindingMenu: ActivityMenuUninitializedBinding
    private lateinit var bindingMenuHeader: ActivityMenuHeaderBinding
    private lateinit var bindingMenuLinks: ActivityMenuLinksBinding

    /**
     * End positions of the entries. Lazy without synchronization is enough here, since it is read
     * only from click handlers and from runnables posted on the main looper.
     */
    private val initializedMenuConstraintSet: ConstraintSet by lazy(LazyThreadSafetyMode.NONE) {
        ConstraintSet().apply {
            clone(this@NavigationMenuActivity, R.layout.activity_menu_initialized)
        }
    }
    /**
     * Start positions of the entries, which the exit transition returns to.
     */
    private val uninitializedMenuConstraintSet: ConstraintSet by lazy(LazyThreadSafetyMode.NONE) {
        ConstraintSet().apply {
            clone(this@NavigationMenuActivity, R.layout.activity_menu_uninitialized)
        }
    }

    /**
     * Both sets are filled exactly once, by buildMovementAnimations in onCreate. Calling the
     * builders again would add duplicate ChangeBounds children.
     */
    private val introTransition = TransitionSet()
    private val exitTransition = TransitionSet()
    /**
     * Kept in a field so that executeExitTransition can remove an intro runnable that is still
     * queued on it.
     */
    private val animationHandler: Handler by lazy(LazyThreadSafetyMode.NONE) {
        Handler(mainLooper)
    }

    /**
     * Carries the window's entering-transition state: true while it runs, false when it stops.
     * Only the first false value is used.
     */
    private val transitioning = BehaviorRelay<Boolean>()

    /**
     * Read from the extra stored by start() under the class's simple name. The non-null cast
     * throws if that extra is missing.
     */
    private val currentFeature: ApplicationFeature by lazy {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        intent.getSerializableExtra(ApplicationFeature::class.java.simpleName) as ApplicationFeature
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The bindings must exist before setupHandlers and setupTransitionAnimations run, because
        // both dereference the bindings immediately.
        binding = ActivityMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bindingMenu = binding.menuContentCl
        bindingMenuHeader = bindingMenu.menuHeaderFl
        bindingMenuLinks = bindingMenu.menuFooter

        setupHandlers()

        setupTransitionAnimations(savedInstanceState)
    }

    private fun setupHandlers() {
        bindingMenuHeader.menuCloseIv.setOnClickListener { onBackPressed() }
        // Passes the feature this menu was opened with, so LanguageActivity knows which feature
        // the language choice applies to.
        bindingMenuHeader.menuLanguageTv.setOnClickListener { LanguageActivity.start(this, currentFeature) }

        bindingMenu.menuToursTv.setOnClickListener {
            startApplicationFeature(ApplicationFeature.Tours, ToursActivity.createPendingIntent(this))
        }
        bindingMenu.menuFaqTv.setOnClickListener {
            // A language stored under "LocaleStringKey" wins over the device locale; for example,
            // a stored "nl" gives Locale("nl"). When nothing is stored, getLocale(this) is used.
            val preferredLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("LocaleStringKey", null)
            val locale = preferredLocale?.let { Locale(it) } ?: getLocale(this)
            val url = UrlBuilder().buildFaqWebURI(locale.getFaqLanguage())
            val intent = ChromeTabIntentFactory().createPendingIntent(this, url)
            // The analytics event is logged before the language check, so it is recorded even if
            // the language picker is shown first.
            rijksAnal.logFaqOpen(RijksAnalyticsFaqEntryPoint.NAVIGATION_MENU)
            startApplicationFeature(ApplicationFeature.Faq, intent)
        }
        bindingMenu.menuTicketsTv.setOnClickListener {
            // Same locale lookup as the FAQ entry, but no analytics event is sent for tickets.
            val preferredLocale = PreferenceManager.getDefaultSharedPreferences(this).getString("LocaleStringKey", null)
            val locale = preferredLocale?.let { Locale(it) } ?: getLocale(this)
            val url = UrlBuilder().buildTicketsWebURI(locale.getTicketsLanguage())
            val intent = ChromeTabIntentFactory().createPendingIntent(this, url)
            startApplicationFeature(ApplicationFeature.Tickets, intent)
        }

        bindingMenuLinks.termsOfUseTv.setOnClickListener {
            // The footer links open URLs from string resources directly through browse, without
            // the language check used for the menu features.
            val link = getString(R.string.navigation_menu_terms_of_use_url)
            browse(link)
        }
        bindingMenuLinks.privacyTv.setOnClickListener {
            val link = getString(R.string.navigation_menu_privacy_url)
            browse(link)
        }
        bindingMenuLinks.cookiesTv.setOnClickListener {
            val link = getString(R.string.navigation_menu_cookies_url)
            browse(link)
        }
    }

    /**
     * Resumes the postponed enter transition on the first global layout of the background, once
     * the views have been measured. take(1) ignores later layouts. Errors are logged only when a
     * Tolbaaken logger is set, and the subscription is dropped on DESTROY.
     */
    private fun startPostponedEnterTransitionAfterLayout() {
        binding.menuBackground
            .globalLayouts()
            .take(1)
            .subscribe({ supportStartPostponedEnterTransition() }, { e ->
                val logger = Tolbaaken.logger
                if (logger != null) {
                    Tolbaaken.log(logger, null, "Unhandled error", e, TolbaakenLogLevel.Error)
                }
            })
            .unsubscribeOn(this, ActivityEvent.DESTROY)
    }

    private fun setupTransitionAnimations(savedInstanceState: Bundle?) {
        // The transitions must be built before the enter transition can start, because they target
        // the entry views.
        buildMovementAnimations()

        supportPostponeEnterTransition()
        // The last argument tells the detector whether the activity is being recreated from saved
        // state.
        window.detectStartAndStopOfEnteringTransition(transitioning, this, savedInstanceState != null)
        startPostponedEnterTransitionAfterLayout()

        // The intro runs once, at the first moment the window transition is reported as not
        // running.
        transitioning
            .filter { !it }
            .take(1)
            .subscribe({ executeIntroTransition() }, { e ->
                val logger = Tolbaaken.logger
                if (logger != null) {
                    Tolbaaken.log(logger, null, "Unhandled error", e, TolbaakenLogLevel.Error)
                }
            })
            .unsubscribeOn(this, ActivityEvent.DESTROY)
    }

    private fun buildMovementAnimations() {
        buildEnterTransition()
        buildExitTransition()
    }

    private fun buildEnterTransition() {
        val interpolator = DecelerateInterpolator()
        // The entries are staggered bottom-up: tickets at 50 ms, FAQ at 125 ms and tours at 275
        // ms. These delays match the fade-in delays in introTransitionRunnable, so each entry
        // moves and fades at the same time.
        val changeBounds = ChangeBounds()
            .setStartDelay(50L)
            .setInterpolator(interpolator)
            .addTarget(bindingMenu.menuTicketsTv)

        val changeBounds2 = ChangeBounds()
            .setStartDelay(125L)
            .setInterpolator(interpolator)
            .addTarget(bindingMenu.menuFaqTv)

        val changeBounds3 = ChangeBounds()
            .setStartDelay(275L)
            .setInterpolator(interpolator)
            .addTarget(bindingMenu.menuToursTv)

        introTransition.addTransition(changeBounds)
            .addTransition(changeBounds2)
            .addTransition(changeBounds3)
    }

    private fun buildExitTransition() {
        val interpolator = AccelerateInterpolator()
        // The exit runs in reverse order: tours at 0 ms, FAQ at 150 ms and tickets at 225 ms. The
        // matching fade-outs start 20 ms after each move (20, 170 and 245 ms).
        val changeBounds3 = ChangeBounds()
            .setInterpolator(interpolator)
            .addTarget(bindingMenu.menuToursTv)

        val changeBounds2 = ChangeBounds()
            .setInterpolator(interpolator)
            .setStartDelay(150L)
            .addTarget(bindingMenu.menuFaqTv)

        val changeBounds = ChangeBounds()
            .setInterpolator(interpolator)
            .setStartDelay(225L)
            .addTarget(bindingMenu.menuTicketsTv)
        exitTransition.addTransition(changeBounds)
            .addTransition(changeBounds2)
            .addTransition(changeBounds3)
    }

    /**
     * Order matters here. Alpha 0 is written into both sets before applyTo, so applying the set
     * makes the entries transparent, and the alpha animations below then bring them up to 1.
     */
    private val introTransitionRunnable = Runnable {
        // Fade in header
        bindingMenu.menuHeaderFl.root.animate().alpha(1f).withStartAction { bindingMenu.menuHeaderFl.root.alpha = 0f }

        // Entries start out transparent in both constraint sets
        setConstrainSetsAlphas(0f)

        // Cancel any pending animations
        cancelPendingAnimations(
            listOf(
                bindingMenu.menuToursTv,
                bindingMenu.menuFaqTv,
                bindingMenu.menuTicketsTv
            )
        )

        // Move the entries into place
        TransitionManager.beginDelayedTransition(bindingMenu.menuContentCl, introTransition)
        // applyTo runs inside beginDelayedTransition, so the position change is animated by
        // introTransition instead of jumping.
        initializedMenuConstraintSet.applyTo(bindingMenu.menuContentCl)

        // Fade in
        val fadeInInterpolator = DecelerateInterpolator()
        bindingMenu.menuTicketsTv.animate().setInterpolator(fadeInInterpolator).setStartDelay(50).alpha(1f)
        bindingMenu.menuFaqTv.animate().setInterpolator(fadeInInterpolator).setStartDelay(125).alpha(1f)
        bindingMenu.menuToursTv.animate().setInterpolator(fadeInInterpolator).setStartDelay(275).alpha(1f)
    }

    private fun executeIntroTransition() {
        // Posting defers the intro to a later main-loop pass. While it is still queued,
        // executeExitTransition can cancel it with removeCallbacks.
        animationHandler.post(introTransitionRunnable)
    }

    private fun executeExitTransition() {
        // Reverse of the intro transition
        bindingMenu.menuHeaderFl.root.animate().cancel()
        // The header fade is cancelled first, so an unfinished intro fade-in cannot overrule this
        // fade-out.
        bindingMenu.menuHeaderFl.root.animate().alpha(0f) // Fade-out the header as part of the exit animation

        // Update the constraint sets with a default alpha value. This prevents that, if a transition is interrupted,
        // views end up being stuck with an alpha value of 0.
        setConstrainSetsAlphas(1f)

        // Cancel any pending animations
        cancelPendingAnimations(
            listOf(
                bindingMenu.menuToursTv,
                bindingMenu.menuFaqTv,
                bindingMenu.menuTicketsTv
            )
        )

        // We also need to remove any callbacks to the intro transition, in case only the intro transition has started
        // and we move on to the exit-transition.
        animationHandler.removeCallbacks(introTransitionRunnable)

        // Now we can perform the changes
        TransitionManager.beginDelayedTransition(bindingMenu.menuContentCl, exitTransition)
        // Applying the uninitialized set also writes alpha 1 onto the entries. The fade-outs below
        // then take them down to 0 from that value.
        uninitializedMenuConstraintSet.applyTo(bindingMenu.menuContentCl)

        // Finally fade-out the text fields before or while doing the changes
        val fadeOutInterpolator = AccelerateInterpolator()
        bindingMenu.menuToursTv.animate().setInterpolator(fadeOutInterpolator).setStartDelay(20).alpha(0f)
        bindingMenu.menuFaqTv.animate().setInterpolator(fadeOutInterpolator).setStartDelay(170).alpha(0f)
        // The longest step starts at 245 ms, which falls within the 500 ms delay that
        // onBackPressed waits before finishing.
        bindingMenu.menuTicketsTv.animate().setInterpolator(fadeOutInterpolator).setStartDelay(245).alpha(0f)
    }

    /**
     * Cancel any animations that may still be running on each View, if they were not yet finished.
     */
    private fun cancelPendingAnimations(views: List<View>) {
        // A cancelled ViewPropertyAnimator leaves the view at whatever value it had reached. The
        // ConstraintSet alpha set afterwards resets that value.
        views.forEach { it.animate().cancel() }
    }

    /**
     * Set alpha on all views in the constraint sets. This prevents that, when an in-progress transition is interrupted, views end up with
     * wrong alpha values (e.g. cancel() can leave a view with alpha=0.8). This fixes that indirectly by setting an alpha literal via the
     * ConstraintSet. An alpha of 1 should be used when the views are visible and alpha of 0 when they are not visible.
     */
    private fun setConstrainSetsAlphas(alpha: Float) {
        // The alpha is stored per view id in both sets. It reaches the views only on the next
        // applyTo of either set.
        initializedMenuConstraintSet.setAlpha(bindingMenu.menuToursTv.id, alpha)
        initializedMenuConstraintSet.setAlpha(bindingMenu.menuFaqTv.id, alpha)
        initializedMenuConstraintSet.setAlpha(bindingMenu.menuTicketsTv.id, alpha)

        uninitializedMenuConstraintSet.setAlpha(bindingMenu.menuToursTv.id, alpha)
        uninitializedMenuConstraintSet.setAlpha(bindingMenu.menuFaqTv.id, alpha)
        uninitializedMenuConstraintSet.setAlpha(bindingMenu.menuTicketsTv.id, alpha)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        executeExitTransition()
        // Navigation waits 500 ms so the exit animation can play. The isFinishing check matters
        // with two quick back presses: both post this callback, the first one finishes the
        // activity, and the second then skips super.onBackPressed.
        bindingMenu.menuContentCl.postDelayed({
            if (!isFinishing)
                super.onBackPressed()
        }, 500)
    }

    private fun startApplicationFeature(feature: ApplicationFeature, intent: PendingIntent) {
        // Each feature entry goes through LanguageActivity, which receives the service's preferred
        // locale, the feature and the PendingIntent to continue with.
        LanguageActivity.showIfCurrentLanguageIsNotSupported(this, rijksService.preferredLocale, feature, intent)
    }

    companion object {

        fun start(
            activity: Activity,
            transitionView: View,
            feature: ApplicationFeature
        ) {
            val intent = Intent(activity, NavigationMenuActivity::class.java)
                .apply {
                    // This extra key must match the one currentFeature reads.
                    putExtra(ApplicationFeature::class.java.simpleName, feature)
                }
            val transitionAnimConfig =
                TransitionAnimConfig.SharedElementTransitionConfig(
                    transitionView,
                    activity.getString(R.string.menu_transition)
                )
            // The options from makeSceneTransitionAnimation carry transitionView as a shared
            // element under the menu_transition name. That shared element transition is what
            // onCreate postpones.
            activity.startActivity(
                intent,
                activity.makeSceneTransitionAnimation(transitionAnimConfig)
            )
        }
    }
}

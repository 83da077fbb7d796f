/*
 * Runs the home screen. It inflates the layout, pads the scroll view for the system bars, plays a
 * slide-in intro once, and widens the menu on narrow screens. Each button builds a PendingIntent
 * and passes it to startApplicationFeature, which lets LanguageActivity check the language before
 * opening it. The view model only holds the flag that stops the intro from replaying when the
 * activity is recreated. The last step of onCreate checks for a supported language; if there is
 * none, the activity finishes and opens LanguageActivity.
 */
package nl.elviza.mmt

import android.app.PendingIntent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jakewharton.rxbinding.view.globalLayouts
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.ActivityEvent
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
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.getFaqLanguage
import nl.elviza.core.services.json.getTicketsLanguage
import nl.elviza.mmt.databinding.ActivityHomeBinding
import nl.elviza.mmt.tours.ToursActivity
import nl.elviza.mmt.tours.browser.LanguageActivity
import nl.elviza.mmt.ui.web.ChromeTabIntentFactory
import nl.elviza.mmt.ui.web.UrlBuilder

class HomeActivity : RijksActivity(), AppModule by getInjector(), ServicesModule by getInjector(),
  MediaCacheURLModule by getInjector(), TourSearchModule by getInjector(),
  UserRouteModule by getInjector(), ForYouModule by getInjector(),
  RouteEditorModule by getInjector(), TourProgressModule by getInjector(),
  MapsModule by getInjector() {

  private lateinit var binding: ActivityHomeBinding
  /**
   * The factory builds HomeViewModel directly, and ViewModelProvider returns the same instance
   * after recreation, so transitionShown survives rotation. NONE skips locking, and this value is
   * read only from onCreate.
   */
  private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelProvider(this, object : ViewModelProvider.Factory {
      @Suppress("UNCHECKED_CAST")
      override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel() as T
    })[HomeViewModel::class.java]
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    enableEdgeToEdge()

    binding = ActivityHomeBinding.inflate(layoutInflater)

    // Only the left, right and bottom system bar insets become padding, and the top padding stays
    // as it is. Returning CONSUMED stops the insets from reaching child views.
    ViewCompat.setOnApplyWindowInsetsListener(binding.homeScrollview) { v, windowInsets ->
      val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
      v.setPadding(insets.left, v.paddingTop, insets.right, insets.bottom)
      WindowInsetsCompat.CONSUMED
    }
    setContentView(binding.root)

    if (!viewModel.transitionShown) {
      // Intro animation only runs once per view model
      viewModel.transitionShown = true
      // Waits for the first layout pass so that translationGuideline.left holds its measured
      // position before startAnimation reads it. first() ends the stream after one event, and the
      // subscription is dropped on DESTROY.
      binding.translationGuideline.globalLayouts()
        .first()
        .subscribe({ startAnimation() }) { e ->
          Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
        }
        .unsubscribeOn(this, ActivityEvent.DESTROY)
    }

    // Unlike the intro, this runs on every creation, after the menu has been laid out once.
    binding.menuContent.globalLayouts()
      .first()
      .subscribe({ adjustMenusForLargeWidth() }) { e ->
        Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) }
      }
      .unsubscribeOn(this, ActivityEvent.DESTROY)
    binding.homeTours.setOnClickListener {
      startApplicationFeature(
        ApplicationFeature.Tours,
        ToursActivity.createPendingIntent(this)
      )
    }
    binding.faqLink.setOnClickListener {
      val language = rijksService.preferredLocale.getFaqLanguage()
      val intent = ChromeTabIntentFactory().createPendingIntent(
        this,
        UrlBuilder().buildFaqWebURI(language)
      )
      // The FAQ open is logged before the language check, so it is logged even when
      // LanguageActivity is shown first.
      rijksAnal.logFaqOpen(RijksAnalyticsFaqEntryPoint.HOME)
      startApplicationFeature(ApplicationFeature.Faq, intent)
    }
    binding.ticketsLink.setOnClickListener {
      val language = rijksService.preferredLocale.getTicketsLanguage()
      val intent = ChromeTabIntentFactory().createPendingIntent(
        this,
        UrlBuilder().buildTicketsWebURI(language)
      )
      startApplicationFeature(ApplicationFeature.Tickets, intent)
    }
    binding.appVersion.text = this.getString(R.string.app_version_and_code, "4.4.2", 7450)

    autoDetectLanguage()
  }

  /**
   * A null locale means the Home feature has no supported language. In that case the activity
   * finishes and LanguageActivity opens for Home, so the user picks a language before continuing.
   */
  private fun autoDetectLanguage() {
    val feature = ApplicationFeature.Home
    val userLocale = rijksService.autoSelectSupportedLanguageForFeature(feature)

    Tolbaaken.logger?.let {
      Tolbaaken.log(it, null, "best supported Locale: $userLocale", null, TolbaakenLogLevel.Debug)
    }
    Tolbaaken.logger?.let {
      Tolbaaken.log(it, null, "best supported lang: ${userLocale?.language}", null, TolbaakenLogLevel.Debug)
    }

    userLocale ?: run {
      finish()
      LanguageActivity.start(this, feature)
    }
  }

  private fun startApplicationFeature(feature: ApplicationFeature, intent: PendingIntent) {
    LanguageActivity.showIfCurrentLanguageIsNotSupported(
      this,
      rijksService.preferredLocale,
      feature,
      intent
    )
  }

  /**
   * Converts the screen width from pixels to sp by dividing by scaledDensity, then compares it
   * with the raw float of menu_max_width. For example, 1080 px at scaledDensity 3 gives 360 sp; if
   * the resource holds 400, the menu is stretched to MATCH_PARENT, otherwise the layout width is
   * kept.
   */
  private fun adjustMenusForLargeWidth() {
    val metrics = resources.displayMetrics
    val screenWidthSp = metrics.widthPixels / metrics.scaledDensity
    val typedValue = TypedValue()
    resources.getValue(R.dimen.menu_max_width, typedValue, true )
    if (screenWidthSp < typedValue.float) {
      binding.menuContent.layoutParams = binding.menuContent.layoutParams.apply {
        width = ViewGroup.LayoutParams.MATCH_PARENT
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancelling here stops the pending end action from scrolling a view that is being destroyed.
    binding.menuContent.animate()?.cancel()
  }

  /**
   * Saves the layout's background alpha, forces it to 1, and shifts the logo and menu right by the
   * guideline's left offset. After 3000 ms, both slide back to 0 over 600 ms while the alpha fades
   * back. For example, a guideline at 200 px starts both views at translationX 200.
   */
  private fun startAnimation() {
    val homeBackgroundAlpha = binding.homeBackground.alpha
    binding.homeBackground.alpha = 1f
    binding.homeTitleLogo.translationX = binding.translationGuideline.left.toFloat()
    binding.menuContent.translationX = binding.translationGuideline.left.toFloat()
    binding.homeBackground.animate()
      .setStartDelay(3000L)
      .setDuration(600L)
      .alpha(homeBackgroundAlpha)
    binding.homeTitleLogo.animate()
      .setStartDelay(3000L)
      .setDuration(600L)
      .translationX(0f)
    binding.menuContent.animate()
      .setStartDelay(3000L)
      .setDuration(600L)
      .translationX(0f)
      .withEndAction {
              // Once the menu is in place, the scroll view jumps to the bottom.
              binding.homeScrollview.fullScroll(View.FOCUS_DOWN)
      }

    // Also cancels the menu animation when the DESTROY event arrives, and this subscription is
    // itself released on DESTROY.
    lifecycle().filter { e -> e == ActivityEvent.DESTROY }
      .subscribe({ binding.menuContent.animate()?.cancel() },
        { e -> Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Unhandled error", e, TolbaakenLogLevel.Error) } })
      .unsubscribeOn(this, ActivityEvent.DESTROY)
  }
}

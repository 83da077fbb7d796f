/*
 * Shows a language picker for one app feature, then continues to the next screen once a language
 * is tapped. Callers enter through the companion. showIfCurrentLanguageIsNotSupported either sends
 * the caller's pending intent straight away or launches this screen carrying it, while start
 * launches it with only the feature. Both store extras keyed by the simple class names of
 * PendingIntent and ApplicationFeature, which the lazy properties read back. presentLanguages adds
 * one clickable cell per supported locale, and each click ends in startActivity, which forwards to
 * the pending intent or to a screen chosen by the feature.
 */
package nl.elviza.mmt.tours.browser

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.util.Locale
import java.util.UUID
import nl.elviza.core.analytics.logLanguageSwitch
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.presenters.tours.browser.LanguagePresenter
import nl.elviza.core.presenters.tours.browser.LanguageView
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.SupportedLanguages
import nl.elviza.core.services.json.getFaqLanguage
import nl.elviza.core.services.json.locale
import nl.elviza.core.services.json.getRijksDisplayLanguage
import nl.elviza.core.services.json.getTicketsLanguage
import nl.elviza.core.services.json.isLocaleSupported
import nl.elviza.mmt.HomeActivity
import nl.elviza.mmt.collections.stream.StreamActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksMvpActivity
import nl.elviza.mmt.databinding.ActivityLanguageSettingsBinding
import nl.elviza.mmt.databinding.LanguageCellBinding
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.ToursActivity
import nl.elviza.mmt.ui.web.ChromeTabIntentFactory
import nl.elviza.mmt.ui.web.UrlBuilder

/**
 * Lets the user pick a language and then continues to its own next screen: the pending intent
 * if one was passed, otherwise the screen of the requested feature.
 */
class LanguageActivity : RijksMvpActivity<ActivityLanguageSettingsBinding, LanguagePresenter>(), LanguageView,
    AppModule by injector, ServicesModule by injector, MediaCacheURLModule by injector,
    TourSearchModule by injector, UserRouteModule by injector, ForYouModule by injector,
    RouteEditorModule by injector, TourProgressModule by injector, MapsModule by injector {

    companion object {

        /**
         * When the feature supports currentLocale, no screen is shown and the pending intent is
         * sent directly. Otherwise this activity starts with both the feature and the pending
         * intent, so the same flow can go on after a choice.
         */
        fun showIfCurrentLanguageIsNotSupported(activity: Activity, currentLocale: Locale, feature: ApplicationFeature, pendingIntent: PendingIntent) {
            Tolbaaken.logger?.let { Tolbaaken.log(it, null, "checking language", null, TolbaakenLogLevel.Info) }
            if (feature.isLocaleSupported(currentLocale)) {
                Tolbaaken.logger?.let {
                    Tolbaaken.log(it, null, "language is supported, sending pending intent immediately", null, TolbaakenLogLevel.Info)
                }
                pendingIntent.send()
            } else {
                Tolbaaken.logger?.let {
                    Tolbaaken.log(it, null, "current language $currentLocale not supported by $feature", null, TolbaakenLogLevel.Info)
                }
                startWithPendingIntent(activity, feature, pendingIntent)
            }
        }

        /**
         * These extra keys must match the ones read by the lazy feature and pendingIntent
         * properties below, so renaming either class changes the keys on both sides.
         */
        private fun startWithPendingIntent(activity: Activity, feature: ApplicationFeature, intent: PendingIntent) {
            val activityIntent = Intent(
                activity,
                LanguageActivity::class.java
            ).apply {
                putExtra(PendingIntent::class.java.simpleName, intent)
                putExtra(ApplicationFeature::class.java.simpleName, feature)
            }
            activity.startActivity(activityIntent)
        }

        /**
         * Starts the picker with no pending intent, so after a choice startActivity falls back to
         * the screen for the given feature.
         */
        fun start(activity: Activity, feature: ApplicationFeature) {
            val intent = Intent(activity,
                LanguageActivity::class.java
            ).apply {
                putExtra(ApplicationFeature::class.java.simpleName, feature)
            }
            activity.startActivity(intent)
        }
    }

    override lateinit var binding: ActivityLanguageSettingsBinding

    /**
     * Read from the launching intent on first use. The cast throws if the feature extra is absent,
     * and both companion starters put it.
     */
    private val feature: ApplicationFeature by lazy { intent.getSerializableExtra(ApplicationFeature::class.java.simpleName) as ApplicationFeature }
    /**
     * Null when the screen was launched through start, which makes startActivity choose a
     * destination by feature.
     */
    private val pendingIntent: PendingIntent? by lazy { intent.getParcelableExtra<PendingIntent>(PendingIntent::class.java.simpleName) }

    private fun startActivity() {
        // Sends the pending intent if available, otherwise opens Tickets, FAQ, ToursActivity or HomeActivity
        val pendingIntent = pendingIntent
        if (pendingIntent != null) {
            pendingIntent.send()
        } else {
            startActivity(
                when (feature) {
                    ApplicationFeature.Tickets -> {
                        // Tickets and FAQ open a browser tab whose URL language comes from the
                        // preferred locale. The click handler may have overridden that locale just
                        // before this call.
                        val ticketsLanguage = rijksService.preferredLocale.getTicketsLanguage()
                        ChromeTabIntentFactory()
                            .createIntent(this, UrlBuilder().buildTicketsWebURI(ticketsLanguage))
                    }
                    ApplicationFeature.Faq -> {
                        val faqLanguage = rijksService.preferredLocale.getFaqLanguage()
                        ChromeTabIntentFactory()
                            .createIntent(this, UrlBuilder().buildFaqWebURI(faqLanguage))
                    }
                    ApplicationFeature.Tours -> Intent(this,
                        ToursActivity::class.java
                    )
                    ApplicationFeature.SearchByNumber -> Intent(this,
                        ToursActivity::class.java
                    )
                    ApplicationFeature.TourSearch -> Intent(this, ToursActivity::class.java)
                    ApplicationFeature.Home -> Intent(this, HomeActivity::class.java)
                    ApplicationFeature.Collection -> StreamActivity.createIntent(this)
                }
            )
        }
    }

    override fun presentLanguages() {
        // For Tickets, the title says tickets exist only in some languages and the subtitle stays
        // visible. Every other feature uses a generic title and hides the subtitle.
        when (feature) {
            ApplicationFeature.Tickets -> {
                binding.languagePickerTitle.text = getString(R.string.language_tickets_only_available_in_languages)
                binding.languagePickerSubtitle.text = getString(R.string.language_tickets_choose_your_language)
            }
            else -> {
                binding.languagePickerTitle.text = getString(R.string.language_choose_your_language)
                binding.languagePickerSubtitle.visibility = View.GONE
            }
        }

        // Adds one cell per entry that SupportedLanguages returns for this feature, appended to
        // the container in that order.
        val languages = SupportedLanguages.get(feature)
        languages.forEach {
            val languageCellBinding = LanguageCellBinding.inflate(layoutInflater, binding.languageCellsContainer, false)
            val cellView = languageCellBinding.root
            val language = it.locale
            // Shows the display name with its first character title-cased, so a lowercase name
            // such as "nederlands" becomes "Nederlands".
            languageCellBinding.languageCellText.text = language
                .getRijksDisplayLanguage(resources, language)
                .replaceFirstChar {
                    if (it.isLowerCase())
                        it.titlecase(Locale.getDefault())
                    else
                        it.toString()
                }
            binding.languageCellsContainer.addView(cellView)
            cellView.isClickable = true
            cellView.setOnClickListener {
                // Picking a different locale saves it, logs the switch with its language code, and
                // calls finishAffinity, which closes this activity and the ones beneath it in the
                // task. Picking the current locale only closes this screen. Either way,
                // startActivity then launches the next screen.
                if (rijksService.preferredLocale != language) {
                    rijksService.overridePreferredLocale(language)
                    rijksAnal.logLanguageSwitch(language.language)
                    finishAffinity()
                } else {
                    finish()
                }
                startActivity()
            }
        }
    }

    /**
     * Only inflates and binds the layout here. The cells are filled in when presentLanguages is
     * invoked through the LanguageView interface.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding(ActivityLanguageSettingsBinding.inflate(layoutInflater))
    }

    /**
     * Builds the presenter with the id passed in by the base activity.
     */
    override fun createPresenter(id: UUID) = LanguagePresenter(id)
}

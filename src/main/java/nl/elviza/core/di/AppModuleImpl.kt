/*
 * Creates the app-wide dependencies once, at construction. The given persistence service and
 * context are exposed as passed, and the analytics logger, dispatchers, label provider and
 * navigator are built eagerly.
 */
package nl.elviza.core.di

import android.annotation.SuppressLint
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.navigation.TourNavigator
import nl.elviza.core.services.PersistentService
import nl.elviza.core.services.TourLabelsProvider
import nl.elviza.core.utils.DispatchersProvider

/**
 * Provide app-wide dependencies
 */
class AppModuleImpl(
    override val persistentService: PersistentService,
    context: Context,
) : AppModule {
    /**
     * Stored exactly as given, not converted to the application context.
     */
    override val appContext: Context = context

    /**
     * Silences lint's MissingPermission check on the FirebaseAnalytics.getInstance call.
     */
    @SuppressLint("MissingPermission")
    override val rijksAnal: RijksAnalyticsLogger =
        RijksAnalyticsLogger(FirebaseAnalytics.getInstance(context))

    override val dispatchersProvider: DispatchersProvider = DispatchersProvider()

    override val tourLabelsProvider: TourLabelsProvider = TourLabelsProvider(false)

    override val tourNavigator: TourNavigator = TourNavigator()
}

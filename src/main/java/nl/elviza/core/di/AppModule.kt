/*
 * Declares app-wide dependencies as read-only properties, so each implementation decides how they
 * are created and shared.
 */
package nl.elviza.core.di

import android.content.Context

import nl.elviza.core.analytics.RijksAnalyticsLogger
import nl.elviza.core.navigation.TourNavigator
import nl.elviza.core.services.PersistentService
import nl.elviza.core.services.TourLabelsProvider
import nl.elviza.core.utils.DispatchersProvider

/**
 * Shared app-level dependencies; getRijksAnal returns the RijksAnalyticsLogger and
 * getTourNavigator the TourNavigator.
 */
interface AppModule {
    val appContext: Context

    val persistentService: PersistentService

    val dispatchersProvider: DispatchersProvider

    val rijksAnal: RijksAnalyticsLogger

    val tourLabelsProvider: TourLabelsProvider

    val tourNavigator: TourNavigator
}

package nl.elviza.core.di;

import android.content.Context;

import nl.elviza.core.analytics.RijksAnalyticsLogger;
import nl.elviza.core.navigation.TourNavigator;
import nl.elviza.core.services.PersistentService;
import nl.elviza.core.services.TourLabelsProvider;
import nl.elviza.core.utils.DispatchersProvider;

/**
 * Shared app-level dependencies; getRijksAnal returns the RijksAnalyticsLogger and
 * getTourNavigator the TourNavigator.
 */
public interface AppModule {
    Context getAppContext();

    PersistentService getPersistentService();

    DispatchersProvider getDispatchersProvider();

    RijksAnalyticsLogger getRijksAnal();

    TourLabelsProvider getTourLabelsProvider();

    TourNavigator getTourNavigator();
}

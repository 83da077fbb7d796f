/*
 * Declares an abstract view model on RxViewModel whose module interfaces are all implemented by
 * delegation to getInjector(), so subclasses call module members directly.
 */
package nl.elviza.mmt.tours.browser.contentviews

import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.getInjector

/**
 * Each delegate expression runs once, when an instance of a subclass is constructed.
 */
abstract class StopContainerViewModel : RxViewModel(),
    AppModule by getInjector(),
    ServicesModule by getInjector(),
    MediaCacheURLModule by getInjector(),
    TourSearchModule by getInjector(),
    UserRouteModule by getInjector(),
    ForYouModule by getInjector(),
    RouteEditorModule by getInjector(),
    TourProgressModule by getInjector(),
    MapsModule by getInjector()

/*
 * Builds one injector object that satisfies Injector and each listed module interface through
 * Kotlin interface delegation, so every module member is forwarded to the instance passed for that
 * module. Callers depend on a single object instead of eleven separate modules, and getInjector
 * hands out the shared one.
 */
package nl.elviza.mmt

import nl.elviza.core.di.AppModule
import nl.elviza.core.di.FindYourRouteModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.q42.movin_manager.MovinModule

/**
 * Combines all DI modules into one injector by delegating to each module.
 */
class InjectorImpl(
    appModule: AppModule,
    servicesModule: ServicesModule,
    mediaCacheURLModule: MediaCacheURLModule,
    tourSearchModule: TourSearchModule,
    tourProgressModule: TourProgressModule,
    userRouteModule: UserRouteModule,
    forYouModule: ForYouModule,
    routeEditorModule: RouteEditorModule,
    mapsModule: MapsModule,
    movinModule: MovinModule,
    findYourRouteModule: FindYourRouteModule
) : Injector, AppModule by appModule,
    ServicesModule by servicesModule,
    MediaCacheURLModule by mediaCacheURLModule,
    TourSearchModule by tourSearchModule,
    UserRouteModule by userRouteModule,
    ForYouModule by forYouModule,
    RouteEditorModule by routeEditorModule,
    TourProgressModule by tourProgressModule,
    MapsModule by mapsModule,
    MovinModule by movinModule,
    FindYourRouteModule by findYourRouteModule

/**
 * Returns the shared top-level `injector` value typed as InjectorImpl, so callers can reach every
 * delegated module member.
 */
fun getInjector(): InjectorImpl = injector

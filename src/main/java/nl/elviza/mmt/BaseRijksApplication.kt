/*
 * Builds the app-wide dependency graph from the application instance and sets up process-level
 * services at startup. onCreate stores the instance in a private top-level variable, and the lazy
 * injector reads it on first access, so any access before onCreate throws. Modules are created in
 * dependency order, each later one taking earlier ones as arguments, and are combined into one
 * InjectorImpl. The application also routes logging, initializes Maps, runs a flavor hook and
 * supplies Coil's image loader.
 */
package nl.elviza.mmt

import android.app.Application
import android.content.Context

import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache

import com.google.android.gms.maps.MapsInitializer
import com.q42.tolbaaken.Tolbaaken

import java.io.File

import nl.elviza.core.di.ApiModuleImpl
import nl.elviza.core.di.AppModuleImpl
import nl.elviza.core.di.FindYourRouteModuleImpl
import nl.elviza.core.di.ForYouModuleImpl
import nl.elviza.core.di.MapsModuleImpl
import nl.elviza.core.di.MediaCacheURLModuleImpl
import nl.elviza.core.di.RouteEditorModuleImpl
import nl.elviza.core.di.ServicesModuleImpl
import nl.elviza.core.di.TourProgressModuleImpl
import nl.elviza.core.di.TourSearchModuleImpl
import nl.elviza.core.di.UserRouteModuleImpl
import nl.elviza.core.services.PersistentServiceImpl
import nl.q42.movin_manager.BeaconAlgorithm
import nl.q42.movin_manager.Config
import nl.q42.movin_manager.MapText
import nl.q42.movin_manager.MovinModuleImpl
import com.dalrovex.caching.MovinCacheProtocol

/**
 * Null until onCreate assigns it, and the injector reads it only on its first successful access.
 */
private var rijksApplication: BaseRijksApplication? = null

/**
 * Built on first read, not at startup. If the initializer throws, Kotlin's lazy keeps no value, so
 * a later read after onCreate tries again.
 */
val injector by lazy {
    val appCompatApplication = rijksApplication
    if (appCompatApplication != null) {
        val persistentService = PersistentServiceImpl(appCompatApplication)
        val appModule = AppModuleImpl(
                persistentService = persistentService,
                context = appCompatApplication)

        // The setting museum.server (a base URL ending in /) points every API, and the SDK, at one server.
        val server: String? = System.getProperty("museum.server")
        val endpoint = server?.plus("collection/") ?: "https://api.collection.example/v1/collection/"
        val apiModule = ApiModuleImpl(appCompatApplication, appModule, endpoint, server?.plus("tours/") ?: "https://storage.googleapis.com/example_tours/api/production/", server?.plus("search/") ?: "https://www.collection.example/api/v1/collection/", server?.plus("route/") ?: "https://route-api.example/v1/route/", false)
        val services = ServicesModuleImpl(appCompatApplication, apiModule, appModule, appCompatApplication.getString(R.string.api_client_secret), "live", 3)
        val tourProgressModule = TourProgressModuleImpl()
        val tourSearchModule = TourSearchModuleImpl(apiModule, appModule, services)
        val forYouModule = ForYouModuleImpl(apiModule, services.rijksService)
        val routeEditorModule = RouteEditorModuleImpl( apiModule, services)
        // Takes the remote repository from routeEditorModule, so that module has to be built
        // first.
        val userRouteModule = UserRouteModuleImpl(apiModule, appModule, routeEditorModule.remoteRouteEditorRepo)
        val mapsModule = MapsModuleImpl(apiModule, services.rijksService)

        val mediaCacheURLModule = MediaCacheURLModuleImpl(false, appCompatApplication)
        val movinConfig = Config(
                customer = appCompatApplication.getString(R.string.movin_customer),
                apiKey = appCompatApplication.getString(R.string.movin_api_key),
                cacheProtocol = MovinCacheProtocol.standard(),
                mapText = MapText(appCompatApplication.getString(R.string.map_ticket_check), appCompatApplication.getString(R.string.map_walk_to_ticket)),
                beaconAlgorithm = BeaconAlgorithm.RouteBased)
        // The SDK gets a UserLanguageProvider built on the same rijksService the other modules
        // share.
        val movinModule = MovinModuleImpl(movinConfig, appCompatApplication, UserLanguageProvider(services.rijksService))
        val findYourRouteModule = FindYourRouteModuleImpl(apiModule, services)

        InjectorImpl(
                appModule = appModule,
                servicesModule = services,
                mediaCacheURLModule = mediaCacheURLModule,
                tourSearchModule = tourSearchModule,
                tourProgressModule = tourProgressModule,
                userRouteModule = userRouteModule,
                forYouModule = forYouModule,
                routeEditorModule = routeEditorModule,
                mapsModule = mapsModule,
                movinModule = movinModule,
                findYourRouteModule = findYourRouteModule
        )
    } else {
        throw Exception("Tried to access injector before application is created")
    }
}

abstract class BaseRijksApplication : Application(), ImageLoaderFactory {
    /**
     * Final, so subclasses cannot drop the steps below. They add their own setup through
     * initializationsForFlavor instead.
     */
    final override fun onCreate() {
        super.onCreate()

        // Set before the flavor hook runs, so code in initializationsForFlavor can already read
        // injector.
        rijksApplication = this

        // Forward Tolbaaken logging to Logcat and Crashlytics
        Tolbaaken.setLogger(CrashlyticsTolbaakenLogger())

        MapsInitializer.initialize(applicationContext)

        initializationsForFlavor(this)
    }

    /** Flavor-specific initialisation */
    abstract protected fun initializationsForFlavor(context: Context)

    /**
     * Coil calls this to create its image loader. Images are cached on disk in a coil_images
     * folder under the app's cache directory, and HTTP cache headers decide reuse.
     */
    override fun newImageLoader(): ImageLoader {
        val cacheDir = applicationContext.cacheDir

        return ImageLoader.Builder(this)
            .logger(TolbaakenCoilLogger())
            .respectCacheHeaders(true)
            .diskCache {
                DiskCache.Builder()
                    .directory(File(cacheDir, "coil_images"))
                    .build()
            }
            .build()
    }
}

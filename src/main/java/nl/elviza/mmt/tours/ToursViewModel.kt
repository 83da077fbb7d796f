/*
 * Loads the tours home screen data when the view model is created and exposes it as a StateFlow of
 * ViewState, starting at Loading. The result from rijksService is mapped into a ToursHomeViewState
 * and then into a ViewState. The two open requests wait on that flow for its first Success before
 * emitting a one-shot OpenEvent, so navigation happens only once data is present. All module
 * dependencies are forwarded to the injector obtained at construction.
 */
package nl.elviza.mmt.tours

import android.media.MediaPlayer
import androidx.lifecycle.viewModelScope
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import nl.elviza.core.common.actionresult.continueWith
import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.core.services.json.getTourApiLanguage
import nl.elviza.mmt.InjectorImpl
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.SwitchingVM
import nl.elviza.mmt.ViewState
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.safeSetValue
import nl.elviza.mmt.mapToViewState
import nl.elviza.mmt.switchingViewState
import nl.elviza.mmt.tours.home.ToursHomeViewState
import nl.elviza.mmt.ui.common.SingleLiveEvent

class ToursViewModel : RxViewModel(), AppModule,
    ServicesModule,
    MediaCacheURLModule,
    TourSearchModule,
    UserRouteModule,
    ForYouModule,
    RouteEditorModule,
    TourProgressModule,
    MapsModule,
    SwitchingVM {

    /**
     * Declared before the init block, since load() reads rijksService and related getters through
     * this injector during construction.
     */
    private val injector: InjectorImpl = getInjector()

    val viewState = switchingViewState()

    val openRouteViewEvent = SingleLiveEvent<OpenEvent>()

    /**
     * Must be initialized before init runs load(), because Kotlin runs property initializers and
     * init blocks in declaration order.
     */
    private val _uiState = MutableStateFlow<ViewState>(ViewState.Loading())
    override val uiFlow get() = _uiState.asStateFlow()

    init {
        load()
    }

    override fun load() {
        // Logs only when a Tolbaaken logger is set; otherwise nothing is written.
        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "loading tours data", null, TolbaakenLogLevel.Info)
        }
        // The state stays Loading until tourHome returns, then is replaced by the mapped result.
        // The request uses the preferred locale converted to the tour API language.
        viewModelScope.launch {
            _uiState.value = rijksService.tourHome(
                rijksService.preferredLocale.getTourApiLanguage(),
                tourLabelsProvider = tourLabelsProvider,
                persistentService = persistentService,
            ).continueWith { tourHome ->
                ToursHomeViewState.fromTourHome(tourHome)
            }.mapToViewState()
        }
    }

    override fun retry() {
        // The qualified super call selects the SwitchingVM implementation of retry.
        super<SwitchingVM>.retry()
    }

    fun requestOpenUserRoute(routeId: String) {
        // Stores the route id before waiting on the state, so it is saved even if loading never
        // succeeds.
        userRouteUseCases.putSavedRouteId(routeId)
        // A StateFlow replays its current value, so if the state is already Success the event
        // fires at once; otherwise collection waits for a later Success. take(1) makes it fire
        // once and end collection. If no Success ever arrives, collection lasts until
        // viewModelScope is cancelled.
        uiFlow.filter { it is ViewState.Success }
            .take(1)
            .onEach {
                // Errors thrown here or upstream are caught by the catch below and logged instead
                // of propagating into viewModelScope.
                openRouteViewEvent.safeSetValue(OpenEvent.OpenUserRouteEvent(routeId))
            }
            .catch { error ->
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Unhandled error", error, TolbaakenLogLevel.Error)
                }
            }
            .launchIn(viewModelScope)
    }

    fun requestOpenTour(tourId: String) {
        // Uses the same wait-for-Success pattern as requestOpenUserRoute, but stores nothing
        // before emitting the event.
        uiFlow.filter { it is ViewState.Success }
            .take(1)
            .onEach {
                openRouteViewEvent.safeSetValue(OpenEvent.OpenTourEvent(tourId))
            }
            .catch { error ->
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Unhandled error", error, TolbaakenLogLevel.Error)
                }
            }
            .launchIn(viewModelScope)
    }

    override fun cancel() {}

    /**
     * Each getter reads from the injector on every access rather than caching the value.
     */
    override val appContext get() = injector.appContext
    override fun getCacheOrWebUri(url: String) = injector.getCacheOrWebUri(url)
    override val authenticationService get() = injector.authenticationService
    override val clearVisitedRoomsUseCase get() = injector.clearVisitedRoomsUseCase
    override val dispatchersProvider get() = injector.dispatchersProvider
    override val forYouUseCases get() = injector.forYouUseCases
    override val getVisitedRoomsUseCase get() = injector.getVisitedRoomsUseCase
    override val localUserRouteRepo get() = injector.localUserRouteRepo
    override val mapsRepo get() = injector.mapsRepo
    override val mapsUseCases get() = injector.mapsUseCases
    override val persistentService get() = injector.persistentService
    override val remoteForYouRepo get() = injector.remoteForYouRepo
    override val remoteRouteEditorRepo get() = injector.remoteRouteEditorRepo
    override val remoteTourSearchRepo get() = injector.remoteTourSearchRepo
    override val remoteUserRouteRepo get() = injector.remoteUserRouteRepo
    override val rijksAnal get() = injector.rijksAnal
    override val rijksService get() = injector.rijksService
    override val routeEditorUseCases get() = injector.routeEditorUseCases
    override val setVisitedRoomUseCase get() = injector.setVisitedRoomUseCase
    override val tourLabelsProvider get() = injector.tourLabelsProvider
    override val tourNavigator get() = injector.tourNavigator
    override val tourSearchUseCases get() = injector.tourSearchUseCases
    override val userRouteUseCases get() = injector.userRouteUseCases

    @Throws(IOException::class)
    override fun setMediaPlayerDataSource(mediaPlayer: MediaPlayer, url: String) =
        injector.setMediaPlayerDataSource(mediaPlayer, url)
}

/*
 * Builds AppModuleImpl, ApiModuleImpl and ServicesModuleImpl against base URLs under a StubServer,
 * then calls the real services and checks the results. The tests cover tour home content in two
 * languages and per-feature language choice from the device locales. They also cover error results
 * for a failing and an unreachable server, tour search, route creation and a refused token
 * request. Coroutine calls go through blocking(), which runs them on Dispatchers.IO while this
 * thread pumps the main looper. The RxJava calls are blocked on directly.
 */
package nl.elviza.core

import android.app.Application
import android.content.res.Configuration
import android.os.LocaleList
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.common.actionresult.ApiErrorResponse
import nl.elviza.core.data.tour.search.RemoteTourSearchRepo
import nl.elviza.core.di.ApiModuleImpl
import nl.elviza.core.di.AppModuleImpl
import nl.elviza.core.di.RouteEditorModuleImpl
import nl.elviza.core.di.ServicesModuleImpl
import nl.elviza.core.di.TourSearchModuleImpl
import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.TourHome
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.core.domain.search.SearchDescriptor
import nl.elviza.core.domain.tour.route.UserRouteResult
import nl.elviza.core.domain.tour.search.TourSearchResult
import nl.elviza.core.services.AuthorizationError
import nl.elviza.core.services.LoginCredentials
import nl.elviza.core.services.PersistentServiceImpl
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.mmt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer
import java.util.Locale

/** The app's client stack, built as BaseRijksApplication builds it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StubServerApiTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = StubServer.start()
    private val appModule = AppModuleImpl(persistentService = PersistentServiceImpl(app), context = app)
    /**
     * Each API gets its own path under the same server root, so a single server answers all four.
     */
    private val apiModule = ApiModuleImpl(app, appModule, server + "collection/", server + "tours/", server + "search/", server + "route/", false)
    /**
     * The client secret is read from the app's string resources.
     */
    private val services = ServicesModuleImpl(app, apiModule, appModule, app.getString(R.string.api_client_secret), "live", 3)

    /** Runs off the main thread while the test's main looper serves the code's Dispatchers.Main hops. */
    private fun <T> blocking(block: suspend () -> T): T {
        // The work must run off this thread, because this thread has to keep pumping the main
        // looper. Blocking here with runBlocking first would leave every Dispatchers.Main hop
        // inside block unserved.
        val call = CoroutineScope(Dispatchers.IO).async { block() }
        // Pumps the main looper every 5 ms until the job finishes. runBlocking then only collects
        // the finished result, rethrowing its exception if it failed.
        while (!call.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return runBlocking { call.await() }
    }

    private fun home(language: TourLanguage) =
        (blocking { services.rijksService.tourHome(language, null, services.persistentService) } as ActionResult.Success<TourHome>).result

    private fun titles(home: TourHome) = home.tourOverviews.flatMap { it.tours }.map { it.title }

    @Test
    fun tourHomeGivesThePublicationsToursWithTheirStopsAndLabelsInTheChosenLanguage() {
        val home = home(TourLanguage.en)
        val en = titles(home)
        // Tours from every overview, flattened in order; the first is the highlighted tour "t1".
        assertEquals(listOf("Highlights Tour", "Sea and Ice", "Faces", "Still and Cold", "The First Floor", "The Ground Floor"), en)
        val nl = titles(home(TourLanguage.nl))
        // Dutch gives the same number of tours with different titles.
        assertEquals(en.size, nl.size)
        assertTrue("Hoogtepuntentour" in nl)
        assertNotEquals(en, nl)
        assertEquals("t1", home.highlighted)
        assertEquals("Where are you?", home.tourLabels[TourLabels.WHERE_ARE_YOU.ordinal])
        // The test expects PERMISSION_TITLE to be empty in this response while WHERE_ARE_YOU
        // carries text.
        assertEquals("", home.tourLabels[TourLabels.PERMISSION_TITLE.ordinal])
        val highlights = home.tourOverviews.first().tours.first()
        assertEquals(listOf("101", "103", "201", "204"), highlights.stops.map { it.mmtCode })
        val ships = highlights.stops.first()
        assertEquals(RoomId("0.2"), ships.roomId)
        // The first stop's primary layer carries audio and its one further layer video. Safe calls
        // make a missing layer or media show up as null in the list instead of throwing.
        assertEquals(listOf(MediaType.Audio, MediaType.Video), (listOf(ships.primaryLayer) + ships.layers).map { it?.media?.mediaType })
    }

    @Test
    fun aFeatureKeepsTheConfiguredLanguageItSupportsOrFallsBackToTheBestSupportedOne() {
        // Replaces the locales of the application's resource configuration, which the language
        // selection reads as the device languages.
        fun locales(tags: String) = app.resources.updateConfiguration(
            Configuration(app.resources.configuration).apply { setLocales(LocaleList.forLanguageTags(tags)) }, app.resources.displayMetrics)
        val rijks = services.rijksService
        locales("fr")
        // With French as the only device language, TourSearch finds no supported language and gets
        // null.
        assertNull(rijks.autoSelectSupportedLanguageForFeature(ApplicationFeature.TourSearch))
        locales("fr-FR,nl")
        // Tours supports fr-FR and keeps it, while TourSearch skips French and takes Dutch, the
        // next device language. preferredLocale is expected to read Dutch afterwards.
        assertEquals(Locale("fr", "FR"), rijks.autoSelectSupportedLanguageForFeature(ApplicationFeature.Tours))
        assertEquals(Locale("nl"), rijks.autoSelectSupportedLanguageForFeature(ApplicationFeature.TourSearch))
        assertEquals(Locale("nl"), rijks.preferredLocale)
    }

    @Test
    fun aServerErrorAndAnUnreachableServerComeBackAsTheirErrors() {
        val storm = SearchDescriptor("storm", "en")
        // StubServer.failing makes requests under "/search/" answer 503. The finally block clears
        // it, so a thrown call cannot leave later calls failing.
        StubServer.failing = "/search/"
        val failed = try { blocking { TourSearchModuleImpl(apiModule, appModule, services).remoteTourSearchRepo.search(storm) } } finally { StubServer.failing = null }
        assertEquals(ActionResult.Error.ServerError(503, ApiErrorResponse("Service unavailable")), failed)
        // Nothing listens on port 1 of the loopback address, so the search call is expected to
        // become a NetworkError rather than a ServerError.
        val unreachable = ApiModuleImpl(app, appModule, server, server, "http://127.0.0.1:1/", server, false)
        assertTrue(blocking { RemoteTourSearchRepo(unreachable.api).search(storm) } is ActionResult.Error.NetworkError)
    }

    @Test
    fun tourSearchFindsAStopByAWordOfItsTitle() {
        val search = TourSearchModuleImpl(apiModule, appModule, services).tourSearchUseCases
        val storm = blocking { search.search(SearchDescriptor("storm", "en")) } as TourSearchResult.Success
        // "storm" matches one stop by a word of its title. "zebra" matches nothing but still comes
        // back as Success with no stops.
        assertEquals(listOf("Ships in a Storm"), storm.stops.map { it.title })
        val zebra = blocking { search.search(SearchDescriptor("zebra", "en")) } as TourSearchResult.Success
        assertTrue(zebra.stops.isEmpty())
    }

    @Test
    fun routeFromArtObjectsComesBackUnderItsNewId() {
        val useCases = RouteEditorModuleImpl(apiModule, services).routeEditorUseCases
        // Object numbers are requested as B then A. toBlocking().value() waits for the RxJava
        // result on this thread.
        val result = useCases.requestRouteFor(TourLanguage.en, listOf("EX-B-0204", "EX-A-0101"), "My route").toBlocking().value()
        val route = result as UserRouteResult.Success
        assertTrue(route.userRouteId.isNotEmpty())
        assertEquals(route.userRouteId, route.tour.id)
        // The new route id doubles as the tour id, and the stops come back ordered A then B, not
        // in request order.
        assertEquals(listOf("EX-A-0101", "EX-B-0204"), route.tour.stops.map { it.objectNumber })
    }

    @Test
    fun tokenRequestWithAWrongPasswordIsRefused() {
        val error = services.authenticationService.fetchAccessTokenFromApi(LoginCredentials("visitor", "wrong"))
            .toObservable().materialize().toBlocking().first().throwable
        // assertSame checks the error is the very object InvalidUserCredentials.
        assertSame(AuthorizationError.InvalidUserCredentials, error)
    }
}

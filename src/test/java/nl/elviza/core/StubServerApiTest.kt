package nl.elviza.core

import android.app.Application
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import nl.elviza.core.common.actionresult.ActionResult
import nl.elviza.core.di.ApiModuleImpl
import nl.elviza.core.di.AppModuleImpl
import nl.elviza.core.di.RouteEditorModuleImpl
import nl.elviza.core.di.ServicesModuleImpl
import nl.elviza.core.di.TourSearchModuleImpl
import nl.elviza.core.domain.TourHome
import nl.elviza.core.domain.search.SearchDescriptor
import nl.elviza.core.domain.tour.route.UserRouteResult
import nl.elviza.core.domain.tour.search.TourSearchResult
import nl.elviza.core.services.AuthorizationError
import nl.elviza.core.services.LoginCredentials
import nl.elviza.core.services.PersistentServiceImpl
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.mmt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer

/** The app's client stack, built as BaseRijksApplication builds it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StubServerApiTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = StubServer.start()
    private val appModule = AppModuleImpl(persistentService = PersistentServiceImpl(app), context = app)
    private val apiModule = ApiModuleImpl(app, appModule, server + "collection/", server + "tours/", server + "search/", server + "route/", false)
    private val services = ServicesModuleImpl(app, apiModule, appModule, app.getString(R.string.api_client_secret), "live", 3)

    /** Runs off the main thread while the test's main looper serves the code's Dispatchers.Main hops. */
    private fun <T> blocking(block: suspend () -> T): T {
        val call = CoroutineScope(Dispatchers.IO).async { block() }
        while (!call.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return runBlocking { call.await() }
    }

    private fun titles(language: TourLanguage): List<String> {
        val home = blocking { services.rijksService.tourHome(language, null, services.persistentService) }
        return ((home as ActionResult.Success<TourHome>).result).tourOverviews.flatMap { it.tours }.map { it.title }
    }

    @Test
    fun tourHomeGivesThePublicationsToursInTheChosenLanguage() {
        val en = titles(TourLanguage.en)
        assertEquals(listOf("Highlights Tour", "Sea and Ice", "Faces", "Still and Cold", "The First Floor", "The Ground Floor"), en)
        val nl = titles(TourLanguage.nl)
        assertEquals(en.size, nl.size)
        assertTrue("Hoogtepuntentour" in nl)
        assertNotEquals(en, nl)
    }

    @Test
    fun tourSearchFindsAStopByAWordOfItsTitle() {
        val search = TourSearchModuleImpl(apiModule, appModule, services).tourSearchUseCases
        val storm = blocking { search.search(SearchDescriptor("storm", "en")) } as TourSearchResult.Success
        assertEquals(listOf("Ships in a Storm"), storm.stops.map { it.title })
        val zebra = blocking { search.search(SearchDescriptor("zebra", "en")) } as TourSearchResult.Success
        assertTrue(zebra.stops.isEmpty())
    }

    @Test
    fun routeFromArtObjectsComesBackUnderItsNewId() {
        val useCases = RouteEditorModuleImpl(apiModule, services).routeEditorUseCases
        val result = useCases.requestRouteFor(TourLanguage.en, listOf("EX-B-0204", "EX-A-0101"), "My route").toBlocking().value()
        val route = result as UserRouteResult.Success
        assertTrue(route.userRouteId.isNotEmpty())
        assertEquals(route.userRouteId, route.tour.id)
        assertEquals(listOf("EX-A-0101", "EX-B-0204"), route.tour.stops.map { it.objectNumber })
    }

    @Test
    fun tokenRequestWithAWrongPasswordIsRefused() {
        val error = services.authenticationService.fetchAccessTokenFromApi(LoginCredentials("visitor", "wrong"))
            .toObservable().materialize().toBlocking().first().throwable
        assertSame(AuthorizationError.InvalidUserCredentials, error)
    }
}

/*
 * Checks several independent rules through the classes the DI modules construct. They are the FAQ
 * language picked for a Locale, the saved-route lists kept by LocalUserRouteRepo over
 * PersistentServiceImpl, ISO date parsing by DateTimeAdapter, and PathFinder's choice of links by
 * allowed accessibility. Only the routes test touches storage, the Robolectric application's
 * persistent service.
 */
package nl.elviza.core

import android.app.Application
import com.google.android.gms.maps.model.LatLng
import nl.elviza.core.data.tour.route.LocalUserRouteRepo
import nl.elviza.core.di.DateTimeAdapter
import nl.elviza.core.domain.tour.maps.NavigationLink
import nl.elviza.core.domain.tour.maps.NavigationNode
import nl.elviza.core.domain.tour.maps.NavigationRoom
import nl.elviza.core.domain.tour.maps.NodeId
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.core.services.PersistentServiceImpl
import nl.elviza.core.services.json.FaqLanguage
import nl.elviza.core.services.json.getFaqLanguage
import nl.elviza.core.services.json.maps.AccessibilityDTO.Elevator
import nl.elviza.core.services.json.maps.AccessibilityDTO.Flat
import nl.elviza.core.services.json.maps.AccessibilityDTO.Stairs
import nl.elviza.wayfinding.presentation.PathFinder
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

/** The rules the jobs rest on, through the classes as the DI modules build them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreRulesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun faqLanguageFallsBackToEnglishAndSignLanguageToDutch() {
        // The "sgn-nl" tag maps to Dutch, Japanese is kept, and Korean, which has no FAQ language,
        // falls back to English.
        assertEquals(FaqLanguage.nl, Locale("sgn-nl").getFaqLanguage())
        assertEquals(FaqLanguage.ja, Locale("ja", "JP").getFaqLanguage())
        assertEquals(FaqLanguage.en, Locale("ko").getFaqLanguage())
    }

    @Test
    fun savedRoutesKeepTheNewest25IdsAndOneEntryPerRoute() {
        val service = PersistentServiceImpl(app)
        val repo = LocalUserRouteRepo(service)
        (1..26).forEach { repo.putSavedRouteId("r$it") }
        repo.putSavedRouteId("r5")
        val ids = repo.getSavedUserRoutesIds().ids
        assertEquals(25, ids.size)
        assertEquals(listOf("r5", "r26", "r25"), ids.take(3))
        assertEquals(false, "r1" in ids)
        // Each stored value starts with the route id, and the names follow after commas. Route "7"
        // is stored twice, and the later "7,c" is expected to replace "7,a,b". "70" stays a
        // separate key. "8" has no names and is expected to be absent from the result.
        service.storeSavedUserCreatedRouteWithObjectNames("7", "7,a,b")
        service.storeSavedUserCreatedRouteWithObjectNames("70", "70,x")
        service.storeSavedUserCreatedRouteWithObjectNames("7", "7,c")
        service.storeSavedUserCreatedRouteWithObjectNames("8", "8")
        val routes = repo.getSavedUserCreatedRoutesWithObjectNames().associate { it.routeId to it.artObjects }
        assertEquals(mapOf("7" to listOf("c"), "70" to listOf("x")), routes)
    }

    @Test
    fun isoDatesWithoutFractionsParse() {
        // A timestamp without fractional seconds must come out as the same instant Joda's own
        // parser gives.
        assertEquals(DateTime.parse("2024-04-20T10:00:00Z").millis, DateTimeAdapter().fromJson("2024-04-20T10:00:00Z").millis)
    }

    @Test
    fun pathFinderTakesStairsOrElevatorAsAllowed() {
        val room = NavigationRoom(RoomId("0.1"), 0)
        fun node(id: String, lat: Double, lng: Double, vararg links: Pair<String, nl.elviza.core.services.json.maps.AccessibilityDTO>) =
            NavigationNode.NavNode(links.map { NavigationLink(NodeId(id), NodeId(it.first), 5, it.second) }, null, NodeId(id), LatLng(lat, lng), room, false, false)
        // Node a links to b by stairs and to c by elevator, c links to b by elevator, and b has no
        // outgoing links.
        val nodes = listOf(
            node("a", 52.0, 4.0, "b" to Stairs, "c" to Elevator),
            node("b", 52.001, 4.0),
            node("c", 52.0005, 4.001, "b" to Elevator),
        )
        fun route(vararg allowed: nl.elviza.core.services.json.maps.AccessibilityDTO) =
            PathFinder.calculateRoute(nodes[0], nodes[1], nodes, allowed.toSet()).map { it.value }
        // No link is Flat, so Flat alone finds no route. Adding Stairs allows the direct a→b link,
        // and adding Elevator forces the detour a→c→b. Each result is the list of node ids.
        assertEquals(listOf("a", "b"), route(Flat, Stairs))
        assertEquals(listOf("a", "c", "b"), route(Flat, Elevator))
        assertEquals(emptyList<String>(), route(Flat))
    }
}

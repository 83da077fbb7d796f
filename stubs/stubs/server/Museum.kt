// Stand-in data for the stub server (StubServer): the museum that stubs/server-data/museum.json describes.
package stubs.server

import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

typealias T = Map<String, String>

fun T.of(lang: String): String = this[lang] ?: getValue("en")

@Serializable class Floor(val floor: Int, val abbr: String, val name: T)
@Serializable class Room(val id: String, val floor: Int, val type: String, val wing: String, val section: String, val box: List<Double>, val name: T)
@Serializable class Poi(val id: String, val floor: Int, val room: String, val type: String, val at: List<Double>)
@Serializable class Node(val id: String, val room: String, val at: List<Double>, val start: Boolean = false, val micrio: String? = null, val links: List<String>)
@Serializable class StopD(
    val guid: String, val mmt: String, val `object`: String, val room: String, val maker: String, val year: String,
    val size: List<Int>, val audio: Boolean = false, val video: Boolean = false, val title: T, val text: T, val broken: Boolean = false, val discover: Boolean = true,
)
/** A tour's shop offer or make-your-own-route banner; the offer's destination is the shop's space name. */
@Serializable class OfferD(val title: T, val subtitle: T, val button: T, val destination: String? = null)
@Serializable class TourD(val guid: String, val type: String, val stops: List<String>, val title: T, val subtitle: T, val offer: OfferD? = null, val banner: OfferD? = null)
@Serializable class Overview(val type: String, val tours: List<String>, val title: T, val subtitle: T)
@Serializable class RouteD(val id: String, val author: String, val objects: List<String>, val title: T)
@Serializable class FyorAnswer(val id: String, val text: T, val next: String? = null, val route: String? = null)
@Serializable class FyorQuestion(val id: String, val text: T, val answers: List<FyorAnswer>)
@Serializable class FindYourRoute(val texts: Map<String, T>, val questions: List<FyorQuestion>)
@Serializable class Filter(val key: String, val objects: List<String>, val title: T)
@Serializable class Questionnaire(val id: String, val question: T, val answers: List<T>)
@Serializable class User(val id: Long, val name: String, val password: String)
@Serializable class ArtSet(val id: String, val user: Long, var updatedOn: String, val objects: MutableList<String>, val title: T)
@Serializable class Collection(val client: String, val secret: String, val users: List<User>, val sets: MutableList<ArtSet>, val searchFields: Map<String, T> = emptyMap())
@Serializable class Sdk(val mapId: String, val name: String, val beaconUuid: String, val major: Int, val keys: Map<String, List<String>>)
@Serializable class StyleD(
    val base: String, val sub: String? = null, val sym: String, val fill: String? = null, val stroke: String? = null,
    val width: Double? = null, val text: String? = null, val fontSize: Double? = null,
)

@Serializable
class Museum(
    val publicationId: String, val publishedOn: String, val contents: List<String>, val apiVersion: Int, var minApiVersion: Int,
    val languages: List<String>, val forYouLanguages: List<String> = languages, val deprecationWarning: T, val deprecationError: T, val origin: List<Double>, val unit: Double,
    val floors: List<Floor>, val rooms: List<Room>, val pois: List<Poi>, val nodes: List<Node>, val stops: List<StopD>,
    val tours: List<TourD>, val highlight: String, val overviews: List<Overview>, val routes: List<RouteD>, val findYourRoute: FindYourRoute, val filters: List<Filter>,
    val labels: Map<String, T>, val questionnaires: List<Questionnaire>, val collection: Collection, val sdk: Sdk,
    val sdkTranslations: Map<String, T>, val styles: List<StyleD>,
) {
    fun room(id: String) = rooms.first { it.id == id }
    fun stop(guid: String) = stops.first { it.guid == guid }
    fun byObject(number: String) = stops.firstOrNull { it.`object` == number }
    fun node(id: String) = nodes.first { it.id == id }
    fun floorOf(n: Node) = room(n.room).floor
    fun label(lang: String, key: String) = labels[lang]?.get(key) ?: labels.getValue("en").getValue(key)

    /** Grid units of the data to [longitude, latitude]. */
    fun lngLat(x: Double, y: Double) = listOf(origin[0] + x * unit, origin[1] + y * unit).map { Math.round(it * 1e8) / 1e8 }
    fun lngLat(at: List<Double>) = lngLat(at[0], at[1])

    companion object {
        fun load(): Museum = Json { ignoreUnknownKeys = true }.decodeFromString(
            serializer(), File(System.getProperty("stubs.server.data", "stubs/server-data/museum.json")).readText()
        )
    }
}

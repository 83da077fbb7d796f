// Stand-in for every HTTP server the app and its maps SDK call (tours content, search, routes, the collection
// API, questionnaires, the SDK's cloud): one local server that computes each answer from the request and the
// museum in stubs/server-data.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlin.math.cos
import kotlin.math.hypot
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class Fail(val code: Int, message: String) : Exception(message)

class Reply(val code: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

class Call(ex: HttpExchange) {
    val method: String = ex.requestMethod
    val seg = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
    val query = form(ex.requestURI.rawQuery)
    val body = ex.requestBody.readBytes().decodeToString()
    val headers = ex.requestHeaders
    val host = "http://" + (headers.getFirst("Host") ?: "127.0.0.1")
    fun json(): JsonObject = runCatching { Json.parseToJsonElement(body) }.getOrNull() as? JsonObject ?: throw Fail(400, "JSON object expected")
}

fun form(s: String?): Map<String, String> = s.orEmpty().split('&').filter { '=' in it }
    .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to j(it.value) })
    is Iterable<*> -> JsonArray(v.map(::j))
    else -> throw IllegalArgumentException("$v")
}

fun o(vararg p: Pair<String, Any?>) = JsonObject(p.associate { it.first to j(it.second) })

fun ok(v: Any?) = Reply(200, j(v).toString().toByteArray())

object StubServer {
    private var server: HttpServer? = null
    private var port = 0
    private lateinit var base: String
    internal val m: Museum by lazy { Museum.load() }
    private val userRoutes = ConcurrentHashMap<String, RouteD>()
    private val routeSeq = AtomicInteger()

    /** Starts the server once on a free local port (the same one again after stop); returns its base URL, e.g. http://127.0.0.1:40123/ */
    @JvmStatic @Synchronized
    fun start(): String {
        if (server == null) {
            m.routes.forEach { userRoutes[it.id] = it }
            server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
                executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
                createContext("/") { ex -> answer(ex) }
                start()
            }
            port = server!!.address.port
            base = "http://127.0.0.1:$port/"
        }
        return base
    }

    @JvmStatic @Synchronized
    fun stop() { server?.stop(0); server = null }

    @JvmStatic fun toursUrl() = start() + "tours/"
    @JvmStatic fun searchUrl() = start() + "search/"
    @JvmStatic fun routeUrl() = start() + "route/"
    @JvmStatic fun collectionUrl() = start() + "collection/"
    @JvmStatic fun questionnaireUrl() = start() + "questionnaire/"
    /** host:port that the SDK's URLs (http, no customer prefix needed) go to. */
    @JvmStatic fun sdkHost() = start().removePrefix("http://").removeSuffix("/")

    /** Requests whose path contains this answer 503, as a server that is down (for error paths); null: none. */
    @JvmStatic @Volatile var failing: String? = null

    private fun answer(ex: HttpExchange) {
        val reply = try {
            val c = Call(ex)
            failing?.let { if (it in ex.requestURI.rawPath) throw Fail(503, "Service unavailable") }
            val p = c.seg.drop(1)
            when (c.seg.firstOrNull()) {
                "tours" -> tours(c, p)
                "search" -> if (p == listOf("app", "search")) search(c) else throw Fail(404, "Not found")
                "route" -> route(c, p)
                "collection" -> CollectionApi.answer(c, p)
                "questionnaire" -> CollectionApi.questionnaire(c, p)
                "media" -> media(p)
                else -> SdkApi.answer(c)
            }
        } catch (e: Fail) {
            Reply(e.code, o("message" to e.message, "error" to e.message).toString().toByteArray())
        } catch (e: Exception) {
            Reply(500, o("message" to e.toString()).toString().toByteArray())
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }

    fun lang(s: String?) = s?.takeIf { it in m.languages } ?: throw Fail(404, "Unknown language $s")

    // Tours content: publication, versions/{id}/..., the map files

    private fun tours(c: Call, p: List<String>): Reply {
        val h = c.host
        if (p.size == 1) {
            val (content, version) = Regex("(.+)-(\\d+)\\.json").matchEntire(p[0])?.destructured ?: throw Fail(404, "Not found")
            if (content !in m.contents) throw Fail(404, "No content $content")
            return ok(publication(h, content, version.toInt()))
        }
        if (p.size < 3 || p[0] != "versions" || p[1] != m.publicationId) throw Fail(404, "No such publication")
        val dir = p.drop(2).dropLast(1)
        val file = p.last().removeSuffix(".json")
        val name = file.substringBeforeLast('_')
        val l by lazy { lang(file.substringAfterLast('_')) }
        return ok(when {
            dir.isEmpty() && name == "foryou" -> forYou(h, l)
            dir.isEmpty() && name == "findyourroute" -> findYourRoute(h, l)
            dir.isEmpty() && file == "routingextras" -> o("items" to emptyList<Any>())
            dir.isEmpty() && name == "all_stops" -> o("stops" to m.stops.map { stop(h, it, l) })
            dir.isEmpty() && name == "rooms" -> m.rooms.map {
                o("roomId" to it.id, "floor" to it.floor, "roomName" to it.name.of(l),
                    "roomLabel" to if (it.type == "Gallery") it.id else it.name.of(l).takeIf { _ -> it.type !in FLOOR_CHANGERS }, "roomSubType" to it.type)
            }
            dir.size == 1 && dir[0] in m.contents && name == "tours" -> tourHome(h, l)
            dir.size == 1 && dir[0] in m.contents && name == "stops" ->
                o("stops" to m.stops.filter { s -> m.tours.any { s.guid in it.stops } }.map { stop(h, it, l) })
            dir == listOf("filters") -> filter(h, name, l)
            dir == listOf("map") && file == "features" -> o("type" to "FeatureCollection", "features" to (features() + stopFeatures()).map {
                o("type" to "Feature", "id" to it.id, "geometry" to it.geometry, "properties" to it.properties)
            })
            dir == listOf("map") && file == "nodes" -> o("nodes" to m.nodes.map { n ->
                o("id" to n.id, "micrioId" to n.micrio, "floor" to m.floorOf(n), "position" to m.lngLat(n.at), "roomId" to n.room,
                    "isEntranceHallStartNode" to n.start, "skippableInstruction" to (m.room(n.room).type in FLOOR_CHANGERS),
                    "links" to n.links.map { to -> o("toId" to to, "cost" to cost(n, m.node(to)), "accessibility" to access(n, m.node(to)), "toFloor" to m.floorOf(m.node(to)), "toMicrioId" to m.node(to).micrio) })
            })
            dir == listOf("map") && file == "styling" -> o("layers" to m.styles.map {
                o("baseType" to it.base, "subType" to it.sub, "styling" to o("symbolizer" to it.sym, "fillColor" to it.fill,
                    "strokeColor" to it.stroke, "strokeWidth" to it.width, "textProperty" to it.text, "fontSize" to it.fontSize))
            })
            else -> throw Fail(404, "Not found")
        })
    }

    private fun publication(h: String, content: String, version: Int): JsonObject {
        val v = "$h/tours/versions/${m.publicationId}"
        fun messages(t: T, on: Boolean) = if (on) m.languages.map { o("language" to it, "message" to t.of(it).format(version)) } else null
        return o(
            "publicationId" to m.publicationId, "publishedOn" to m.publishedOn,
            "assets" to o("updatedOn" to m.publishedOn, "url" to "$h/media/"),
            "deprecationWarning" to messages(m.deprecationWarning, version in m.minApiVersion until m.apiVersion),
            "deprecationError" to messages(m.deprecationError, version < m.minApiVersion),
            "tours" to m.languages.map {
                o("language" to it, "stops" to "$v/$content/stops_$it.json", "tours" to "$v/$content/tours_$it.json",
                    "forYou" to "$v/foryou_$it.json".takeIf { _ -> it in m.forYouLanguages }, "rooms" to "$v/rooms_$it.json")
            },
            "navigation" to o("mapGeoJson" to "$v/map/features.json", "navigationNodes" to "$v/map/nodes.json", "mapStyling" to "$v/map/styling.json"),
        )
    }

    fun image(h: String, s: StopD) = o("type" to "TourImageApiModel", "url" to "$h/media/img/${s.`object`}.png",
        "width" to s.size[0], "height" to s.size[1], "offsetPercentageX" to 50.0, "offsetPercentageY" to 50.0)

    fun stop(h: String, s: StopD, l: String): JsonObject {
        val layers = listOf("audio" to s.audio, "video" to s.video).filter { it.second }.map { (kind, _) ->
            o("layerType" to "media", "media" to o("mediaType" to kind, "url" to "$h/media/$kind/${s.guid}_$l.wav", "label" to s.title.of(l),
                "description" to s.text.of(l), "isLandscape" to (kind == "video"),
                "details" to o("title" to s.title.of(l), "speaker" to s.maker, "description" to s.text.of(l), "thumbnail" to image(h, s))))
        }
        return o("guid" to s.guid, "roomName" to m.room(s.room).name.of(l), "roomId" to s.room, "title" to s.title.of(l),
            "includeInDiscoverMode" to s.discover, "mmtCode" to s.mmt, "objectNumber" to s.`object`, "image" to image(h, s),
            "layers" to layers, "transcription" to s.text.of(l), "labelText" to "${s.title.of(l)}, ${s.maker}, ${s.year}",
            "movinSpaceEntityName" to s.room, "imageTranscription" to s.title.of(l))
    }

    private fun tour(h: String, t: TourD, l: String): JsonObject {
        val stops = t.stops.map(m::stop)
        val sections = mutableListOf<Pair<String, MutableList<String>>>()
        stops.forEach { s -> if (sections.lastOrNull()?.first == s.room) sections.last().second += s.guid else sections += s.room to mutableListOf(s.guid) }
        val title = t.title.of(l)
        val intro = o("title" to title, "shortTitle" to title, "description" to t.subtitle.of(l), "image" to image(h, stops.first()),
            "audioUrl" to "$h/media/audio/${t.guid}_$l.wav", "transcription" to t.subtitle.of(l))
        return o("guid" to t.guid, "title" to title, "author" to m.label(l, "author"), "subtitle" to t.subtitle.of(l),
            "description" to m.label(l, "tourDescription").format(stops.size, sections.map { it.first }.distinct().size),
            "allowDiscoverMode" to true, "duration" to "${stops.size * 5} min", "tourType" to t.type,
            "images" to stops.take(3).map { image(h, it) },
            "sections" to sections.map { (room, ids) ->
                val name = m.room(room).name.of(l)
                o("instructionText" to m.label(l, "goTo").format(name), "destinationText" to name, "fullscreenInstructionText" to m.label(l, "goTo").format(name), "stopIds" to ids)
            },
            "intro" to intro, "outro" to JsonObject(intro + o("image" to image(h, stops.last()))),
            "offer" to t.offer?.let { o("title" to it.title.of(l), "subtitle" to it.subtitle.of(l), "image" to image(h, stops.last()),
                "buttonText" to it.button.of(l), "buttonMovinDestination" to it.destination) },
            "routeEditorBanner" to t.banner?.let { o("title" to it.title.of(l), "subtitle" to it.subtitle.of(l), "image" to image(h, stops.first()),
                "buttonText" to it.button.of(l)) },
            "start" to o("subtitle" to t.subtitle.of(l), "description" to t.subtitle.of(l), "image" to image(h, stops.first()),
                "buttonVisit" to m.label(l, "tourStart"), "buttonWayfinding" to m.label(l, "whereAreYou")))
    }

    private fun tourHome(h: String, l: String) = JsonObject(j(m.labels.getValue(l)) as JsonObject + o(
        "highlight" to m.highlight,
        "overviews" to m.overviews.map { ov ->
            o("type" to ov.type, "title" to ov.title.of(l), "subtitle" to ov.subtitle.of(l), "tours" to ov.tours.map { id -> tour(h, m.tours.first { it.guid == id }, l) })
        },
    ))

    private fun preview(h: String, r: RouteD, l: String): JsonObject {
        val stops = ordered(r.objects)
        return o("id" to r.id, "title" to r.title.of(l), "subtitle" to m.label(l, "tourDescription").format(stops.size, stops.map { it.room }.distinct().size),
            "description" to stops.joinToString { it.title.of(l) }, "images" to stops.map { image(h, it) }, "startImage" to image(h, stops.first()), "author" to r.author)
    }

    private fun forYou(h: String, l: String) = o(
        "curatedRoutes" to m.routes.map { preview(h, it, l) },
        "routeEditorBanner" to o("title" to m.label(l, "routeEditorTitle"), "buttonText" to m.label(l, "routeEditorCreateRouteButtonTitle")),
    )

    // The questionnaire: each answer leads to the next question or to a curated route's preview
    private fun findYourRoute(h: String, l: String): JsonObject {
        val t = m.findYourRoute.texts.mapValues { it.value.of(l) }
        return o("header" to o("barTitle" to t["barTitle"], "imageUrl" to null, "headerTitle" to t["headerTitle"]),
            "footer" to o("sectionTitle" to t["sectionTitle"], "clearSelectionTitle" to t["clearSelectionTitle"], "clearSelectionButtonText" to t["clearSelectionButtonText"]),
            "questions" to m.findYourRoute.questions.map { q ->
                o("id" to q.id, "text" to q.text.of(l), "answers" to q.answers.map { a ->
                    o("id" to a.id, "text" to a.text.of(l), "imageUrl" to null, "nextQuestionId" to a.next,
                        "routePreview" to a.route?.let { id -> preview(h, m.routes.first { it.id == id }, l) })
                })
            })
    }

    private fun filter(h: String, key: String, l: String): JsonObject {
        val f = m.filters.firstOrNull { it.key == key }
        if (f == null && key != "all") throw Fail(404, "No filter $key")
        val stops = f?.objects?.mapNotNull(m::byObject) ?: m.stops
        val data = o("key" to key, "title" to (f?.title?.of(l) ?: m.label(l, "filterAll")),
            "sections" to m.floors.mapNotNull { fl ->
                stops.filter { m.room(it.room).floor == fl.floor }.takeIf { it.isNotEmpty() }?.let { ss ->
                    o("title" to fl.name.of(l), "artObjects" to ss.map {
                        o("title" to it.title.of(l), "mmtCode" to it.mmt, "objectNumber" to it.`object`, "image" to image(h, it), "spaceTitle" to m.room(it.room).name.of(l))
                    })
                }
            })
        return if (f != null) data else JsonObject(data + o("filters" to m.filters.map { o("key" to it.key, "title" to it.title.of(l)) }))
    }

    // The map's features, shared by the app's GeoJSON and the SDK's entities

    class Feature(val id: String, val geometry: JsonObject, val properties: JsonObject)

    val FLOOR_CHANGERS = setOf("Stairs", "Elevator")

    fun bbox(b: List<Double>) = listOf(listOf(m.lngLat(b[0], b[1]), m.lngLat(b[2], b[1]), m.lngLat(b[2], b[3]), m.lngLat(b[0], b[3]), m.lngLat(b[0], b[1])))

    fun features(): List<Feature> = m.rooms.flatMap { r ->
        val props = arrayOf("roomId" to r.id, "floor" to r.floor, "name" to r.name.of("en"), "nameKey" to "room.${r.id}")
        listOf(Feature("room-${r.id}", o("type" to "Polygon", "coordinates" to bbox(r.box)),
            o("baseType" to (r.type.takeIf { it in FLOOR_CHANGERS } ?: "Room"), "subType" to r.type, *props))) +
            if (r.type in FLOOR_CHANGERS) emptyList() else listOf(Feature("label-${r.id}",
                o("type" to "Point", "coordinates" to m.lngLat((r.box[0] + r.box[2]) / 2, (r.box[1] + r.box[3]) / 2)),
                o("baseType" to "Text", "subType" to "RoomLabel", *props)))
    } + m.pois.map {
        Feature(it.id, o("type" to "Point", "coordinates" to m.lngLat(it.at)), o("baseType" to "POI", "subType" to it.type, "roomId" to it.room, "floor" to it.floor))
    }

    /** The stops as the app's GeoJSON has them: points named by their number, in the middle of their room. */
    fun stopFeatures() = m.stops.map { s -> m.room(s.room).let { r -> Feature("stop-${s.mmt}", o("type" to "Point", "coordinates" to
        m.lngLat((r.box[0] + r.box[2]) / 2, (r.box[1] + r.box[3]) / 2)), o("baseType" to "POI", "subType" to "Stop", "name" to s.mmt, "roomId" to r.id, "floor" to r.floor)) } }

    // The navigation graph

    fun access(a: Node, b: Node) = m.room(b.room).type.takeIf { m.floorOf(a) != m.floorOf(b) && it in FLOOR_CHANGERS } ?: "Flat"
    fun cost(a: Node, b: Node) = when (access(a, b)) { "Stairs" -> 6; "Elevator" -> 10; else -> 5 }

    fun metres(a: List<Double>, b: List<Double>) = hypot((b[0] - a[0]) * 111320 * cos(Math.toRadians(a[1])), (b[1] - a[1]) * 110540)

    /** Shortest paths from [from] (metres weighted by link cost, as PathFinder weighs them); stairs left out when [noStairs]. */
    fun dijkstra(from: Node, noStairs: Boolean = false): Pair<Map<String, Double>, Map<String, String>> {
        val dist = mutableMapOf(from.id to 0.0)
        val prev = mutableMapOf<String, String>()
        val open = m.nodes.map { it.id }.toMutableSet()
        while (true) {
            val id = open.filter { it in dist }.minByOrNull { dist.getValue(it) } ?: break
            open -= id
            val n = m.node(id)
            n.links.map(m::node).filter { !(noStairs && access(n, it) == "Stairs") }.forEach { to ->
                val d = dist.getValue(id) + metres(m.lngLat(n.at), m.lngLat(to.at)) * cost(n, to) / 5.0 + if (access(n, to) == "Flat") 0.0 else cost(n, to).toDouble()
                if (d < (dist[to.id] ?: Double.MAX_VALUE)) { dist[to.id] = d; prev[to.id] = id }
            }
        }
        return dist to prev
    }

    /** The stops of these art objects in walking order from the entrance-hall start node. */
    fun ordered(objects: List<String>): List<StopD> {
        val dist = dijkstra(m.nodes.first { it.start }).first
        return objects.mapNotNull(m::byObject).distinct().sortedBy { s -> m.nodes.filter { it.room == s.room }.minOf { dist[it.id] ?: Double.MAX_VALUE } }
    }

    // Search and routes

    private fun search(c: Call): Reply {
        val words = c.query["Query"].orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) throw Fail(400, "Query is required")
        val l = lang(c.query["Language"])
        fun hit(vararg fields: String) = words.all { w -> fields.any { it.lowercase().contains(w) } }
        val stops = if (c.query["IncludeStops"] == "false") emptyList() else m.stops.filter { hit(it.title.of(l), it.mmt, it.`object`, it.maker) }
        return ok(o("artObjects" to stops.map { o("stop" to stop(c.host, it, l)) },
            "rooms" to m.rooms.filter { hit(it.name.of(l), it.id) }.map {
                o("wing" to it.wing, "section" to it.section, "roomCode" to it.id, "roomName" to it.name.of(l), "roomId" to it.id, "navigationRoomCode" to it.id)
            }))
    }

    private fun route(c: Call, p: List<String>): Reply {
        val r = when {
            c.method == "POST" && p.size == 2 && p[0] == "artobjects" -> {
                val l = lang(p[1])
                val numbers = (c.json()["artObjectNumbers"] as? JsonArray)?.map { (it as JsonPrimitive).content }.orEmpty()
                if (ordered(numbers).isEmpty()) throw Fail(400, "No known art objects in $numbers")
                userRoutes.values.firstOrNull { it.id.startsWith("u") && it.objects == numbers }
                    ?: RouteD("u${routeSeq.incrementAndGet()}", m.label(l, "you"), numbers, m.languages.associateWith { m.label(it, "routeEditorRouteTitle") })
                        .also { userRoutes[it.id] = it }
            }
            c.method == "GET" && p.size == 2 -> userRoutes[p[1]] ?: throw Fail(404, "No route ${p[1]}")
            else -> throw Fail(404, "Not found")
        }
        val l = lang(if (c.method == "GET") p[0] else p[1])
        val stops = ordered(r.objects)
        return ok(o("id" to r.id, "author" to r.author, "title" to r.title.of(l),
            "subtitle" to m.label(l, "tourDescription").format(stops.size, stops.map { it.room }.distinct().size),
            "description" to stops.joinToString { it.title.of(l) }, "startImage" to image(c.host, stops.first()),
            "images" to stops.map { image(c.host, it) }, "stops" to stops.map { stop(c.host, it, l) }))
    }

    // Placeholder media: a 1x1 PNG coloured by its name, one second of silence as WAV (none for a broken stop)

    private fun media(p: List<String>): Reply {
        val name = p.lastOrNull().orEmpty()
        val key = name.substringBefore('_').substringBeforeLast('.')
        return when {
            p.size == 2 && p[0] in setOf("audio", "video") && name.endsWith(".wav") && (m.stops.any { it.guid == key && !it.broken } || m.tours.any { it.guid == key }) ->
                Reply(200, wav(), "audio/wav")
            p.size == 2 && p[0] == "img" && m.byObject(key) != null -> Reply(200, png(key), "image/png")
            p.size >= 2 && p[0] in setOf("tile", "poi") && name.endsWith(".png") -> Reply(200, png(p.joinToString("/")), "image/png")
            else -> throw Fail(404, "No media ${p.joinToString("/")}")
        }
    }

    fun png(seed: String): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, seed.hashCode() and 0xFFFFFF) }, "png", it)
    }.toByteArray()

    private fun wav(rate: Int = 8000): ByteArray = ByteBuffer.allocate(44 + rate).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt(36 + rate); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
        putInt(rate); putInt(rate); putShort(1); putShort(8); put("data".toByteArray()); putInt(rate)
        repeat(rate) { put(128.toByte()) }
    }.array()
}

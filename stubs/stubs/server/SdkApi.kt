// Stand-in for the indoor-maps SDK's cloud (the paths com.dalrovex.utils.UrlFactory builds): services, styles,
// maps, map data, navigation nodes, beacon groups, translations, tile manifest and tiles, getpath, getPosition and
// the offline positioning database.
// JSON answers come in the SDK's {"success":..,"data":..} envelope; a key it does not know gets success false.
package stubs.server

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.PI
import javax.imageio.ImageIO
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.log10
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import stubs.server.StubServer.access
import stubs.server.StubServer.bbox
import stubs.server.StubServer.dijkstra
import stubs.server.StubServer.features
import stubs.server.StubServer.m
import stubs.server.StubServer.metres
import stubs.server.StubServer.png

object SdkApi {
    private val SERVICE = mapOf("data" to "data", "wrs" to "routing", "wps" to "positioning", "wmts" to "maps")
    private val ZOOMS = 17..20
    private val s get() = m.sdk

    private fun envelope(v: Any?) = ok(o("success" to true, "data" to v))
    private fun refuse(message: String) = ok(o("success" to false, "errorMessage" to message))

    fun answer(c: Call): Reply {
        val services = s.keys[c.query["apikey"] ?: c.query["apiKey"]] ?: return refuse("Invalid API key")
        if (SERVICE[c.seg.firstOrNull()] !in services) return refuse("Service not available for this API key")
        val p = c.seg.joinToString("/")
        val q = c.query
        fun mapId(name: String) = q[name]?.takeIf { it == s.mapId } ?: throw Fail(404, "Unknown map")
        return when {
            p == "data/system/getServicesForApiKey" -> envelope(services)
            p == "data/system/version" -> envelope(o("version" to m.publicationId))
            p == "data/maps/getstyles" -> envelope(listOf(o("name" to "Default", "layers" to m.styles.map { st ->
                o("baseType" to st.base, "subType" to st.sub.orEmpty(), "rules" to listOf(
                    if (st.base == "Text") o("textProperty" to st.text, "translationKeyProperty" to "nameKey", "fontSize" to st.fontSize, "fontFamily" to o("name" to "sans-serif"))
                    else o("fill" to (st.fill ?: "#000000"), "opacity" to 1.0)))
            })))
            p == "data/maps/getmaps" -> envelope(listOf(map(c.host, q["includeBuildings"] == "true", q["includeEntities"] == "true")))
            p == "data/maps/getmap" -> mapId("mapid").let { envelope(map(c.host, q["includeBuildings"] == "true", q["includeEntities"] == "true")) }
            p == "data/maps/getnavigationnodes" -> mapId("mapId").let {
                envelope(m.nodes.map { n -> o("_id" to n.id, "position" to m.lngLat(n.at), "floor" to m.floorOf(n), "properties" to o("roomId" to n.room, "links" to n.links.map { o("toId" to it) })) })
            }
            p == "data/beacons/getbeacongroups" -> mapId("mapId").let {
                envelope(m.floors.map { f ->
                    o("_id" to "floor-${f.floor}", "properties" to o("name" to f.name.of("en"), "floor" to f.floor),
                        "beacons" to if (q["includeBeacons"] == "false") emptyList() else m.rooms.withIndex().filter { it.value.floor == f.floor }.map { (i, r) ->
                            o("_id" to "beacon-${r.id}", "uuid" to s.beaconUuid, "major" to s.major, "minor" to i + 1, "referenceID" to i + 1,
                                "position" to centre(r), "floor" to r.floor, "isPositioning" to true, "type" to "beacon", "status" to "active",
                                "tag" to if (r.type == "Stairs") "STAIRCASE" else null)
                        })
                })
            }
            p == "data/v2/translations/map/${s.mapId}" -> envelope(listOf(bundle("map", m.languages.associateWith { l -> m.rooms.associate { "room.${it.id}" to it.name.of(l) } })))
            p == "data/v2/translations/routing" -> envelope(listOf(bundle("routing", m.sdkTranslations)))
            p == "wmts/tiles/packagemanifest/${s.mapId}" -> envelope(o("version" to 1, "styles" to listOf("Default"), "layers" to listOf(o("name" to "Default",
                "tileWidth" to 256, "tileHeight" to 256, "zoomLevels" to ZOOMS.map { z -> range(z).let { (c0, c1, r0, r1) -> o("level" to z, "columnMin" to c0, "columnMax" to c1, "rowMin" to r0, "rowMax" to r1) } }))))
            c.seg.size == 7 && p.startsWith("wmts/tiles/package/${s.mapId}/") -> {
                val (layer, style, floor) = c.seg.drop(4)
                if (m.floors.none { it.floor.toString() == floor }) throw Fail(404, "No floor $floor")
                val zip = ByteArrayOutputStream()
                // Each tile packed here comes from png(), so it is a 1x1 PNG coloured by the hash
                // of floor/zoom/column/row. The manifest announces tileWidth and tileHeight of
                // 256, and a WMTS tile of that matrix is a 256x256 image.
                ZipOutputStream(zip).use { out ->
                    ZOOMS.forEach { z -> tiles(z).forEach { (x, y) -> out.putNextEntry(ZipEntry("$layer/$style/$floor/$z/$x/$y.png")); out.write(png("$floor/$z/$x/$y")) } }
                }
                Reply(200, zip.toByteArray(), "application/zip")
            }
            p == "wmts" && q["request"] == "GetTile" -> {
                val z = q["TileZoom"]!!.toInt(); val x = q["TileCol"]!!.toInt(); val y = q["TileRow"]!!.toInt(); val f = q["TileFloor"]!!.toDouble().toInt()
                if (z !in ZOOMS || x to y !in tiles(z) || m.floors.none { it.floor == f }) throw Fail(404, "No tile")
                // The tile served here is likewise a 1x1 PNG whose colour is the hash of
                // "floor/zoom/column/row", not the 256x256 image that the manifest's tile size and
                // WMTS call for.
                Reply(200, png("$f/$z/$x/$y"), "image/png")
            }
            p == "wrs/navigation/getpath" -> path(q)
            p == "wps/positioner/getPosition" -> position(c.json())
            p == "wps/export/version" -> mapId("map").let { envelope(m.publicationId) }
            p == "wps/export/download" -> mapId("map").let { Reply(200, positioningDatabase(), "application/zip") }
            else -> throw Fail(404, "Not found")
        }
    }

    private fun centre(r: Room) = m.lngLat((r.box[0] + r.box[2]) / 2, (r.box[1] + r.box[3]) / 2)

    private fun bundle(name: String, byLang: Map<String, T>) = o("name" to name, "default" to true, "pluralRule" to 1, "translations" to byLang["en"],
        "languages" to byLang.mapValues { o("pluralRule" to 1, "translations" to it.value) })

    /** The offline positioning database: a 1 m grid over the building (top-left origin, y south), per beacon a Density
     *  and an Rssi surface on its floor (red = 255 - 8/m, red = 59 + 20 log10(m) as -dBm), and manifest.json. */
    private fun positioningDatabase(): ByteArray {
        val (lng0, lat0) = m.lngLat(0.0, m.rooms.maxOf { it.box[3] })
        val (lng1, lat1) = m.lngLat(m.rooms.maxOf { it.box[2] }, 0.0)
        val w = metres(listOf(lng0, lat0), listOf(lng1, lat0)).toInt() + 1
        val h = metres(listOf(lng0, lat0), listOf(lng0, lat1)).toInt() + 1
        val zip = ByteArrayOutputStream()
        val surfaces = mutableListOf<JsonObject>()
        ZipOutputStream(zip).use { out ->
            m.rooms.withIndex().forEach { (i, r) ->
                val (lng, lat) = centre(r)
                val bx = metres(listOf(lng0, lat0), listOf(lng, lat0)); val by = metres(listOf(lng0, lat0), listOf(lng0, lat))
                listOf("Density" to { d: Double -> 255 - 8 * d }, "Rssi" to { d: Double -> 59 + 20 * log10(maxOf(d, 1.0)) }).forEach { (type, red) ->
                    val img = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
                    for (x in 0 until w) for (y in 0 until h) img.setRGB(x, y, (0xFF shl 24) or (red(hypot(x - bx, y - by)).toInt().coerceIn(0, 255) shl 16))
                    val file = "surfaces/${i + 1}-$type.png"
                    out.putNextEntry(ZipEntry(file)); ImageIO.write(img, "png", out)
                    surfaces += o("beacon" to o("uuid" to s.beaconUuid, "major" to s.major, "minor" to i + 1), "type" to type, "floor" to r.floor, "file" to file)
                }
            }
            out.putNextEntry(ZipEntry("manifest.json"))
            out.write(o("width" to w, "height" to h, "resolution" to 1.0, "rotation" to 0.0, "origin" to listOf(lng0, lat0),
                "floors" to m.floors.map { it.floor }, "surfaces" to surfaces).toString().toByteArray())
        }
        return zip.toByteArray()
    }

    private fun map(h: String, buildings: Boolean, entities: Boolean): JsonObject {
        // The SDK draws Text entities (room labels) into a polygon: the room's box, a quarter unit in.
        val all = features().map { f ->
            if (f.properties["baseType"]!!.jsonPrimitive.content != "Text") f
            else StubServer.Feature(f.id, o("type" to "Polygon", "coordinates" to bbox(m.room(f.properties["roomId"]!!.jsonPrimitive.content).box.mapIndexed { i, v -> if (i < 2) v + 0.25 else v - 0.25 })), f.properties)
        }
        val outline = o("type" to "Polygon", "coordinates" to bbox(listOf(0.0, 0.0, m.rooms.maxOf { it.box[2] }, m.rooms.maxOf { it.box[3] })))
        val subTypes = all.map { it.properties["baseType"]!!.jsonPrimitive.content to it.properties["subType"]!!.jsonPrimitive.content }.distinct().map { (base, sub) ->
            o("name" to sub, "baseType" to base, "poiUrl" to if (base == "POI") "$h/media/poi/$sub.png" else null)
        }
        val props = o("name" to s.name, "subTypes" to subTypes, "lowestFloorNumber" to m.floors.minOf { it.floor }, "highestFloorNumber" to m.floors.maxOf { it.floor },
            "floors" to m.floors.map { o("floorNumber" to it.floor, "name" to it.name.of("en"), "abbreviatedName" to it.abbr) })
        val building = o("_id" to "${s.mapId}-building", "geometry" to outline, "properties" to o("name" to s.name),
            "entities" to if (entities) all.map { o("_id" to it.id, "geometry" to it.geometry, "properties" to it.properties) } else emptyList())
        return o("_id" to s.mapId, "geometry" to outline, "properties" to props, "buildings" to if (buildings) listOf(building) else null)
    }

    /** Web-Mercator tile columns and rows that cover the building at zoom z. */
    private fun range(z: Int): List<Int> {
        val n = 2.0.pow(z)
        val (w, so) = m.lngLat(0.0, 0.0)
        val (e, no) = m.lngLat(m.rooms.maxOf { it.box[2] }, m.rooms.maxOf { it.box[3] })
        fun col(lng: Double) = floor((lng + 180) / 360 * n).toInt()
        fun row(lat: Double) = Math.toRadians(lat).let { floor((1 - ln(tan(it) + 1 / kotlin.math.cos(it)) / PI) / 2 * n).toInt() }
        return listOf(col(w), col(e), row(no), row(so))
    }

    private fun tiles(z: Int) = range(z).let { (c0, c1, r0, r1) -> (c0..c1).flatMap { x -> (r0..r1).map { y -> x to y } } }

    /** Route over the navigation nodes nearest to the start, the waypoints and the end (no stairs when accessibility is asked). */
    private fun path(q: Map<String, String>): Reply {
        val names = listOf("from") + generateSequence(0) { it + 1 }.takeWhile { "waypoints[$it][lat]" in q }.map { "waypoints[$it][" } + "to"
        fun arg(n: String, k: String) = q[if (n.endsWith("[")) "$n${k.lowercase()}]" else "$n$k"]?.toDoubleOrNull() ?: throw Fail(400, "$n$k is required")
        val places = names.map { n -> listOf(arg(n, "Lng"), arg(n, "Lat")) to arg(n, "Floor").toInt() }
        val ends = places.map { (pos, f) -> m.nodes.filter { m.floorOf(it) == f }.minByOrNull { metres(m.lngLat(it.at), pos) } ?: throw Fail(404, "No nodes on floor $f") }
        val nodes = ends.zipWithNext().flatMap { (from, to) ->
            val prev = dijkstra(from, q["accessibility"] == "true").second
            generateSequence(to.id) { prev[it] }.toList().reversed().map(m::node).also { if (it.first() != from) return refuse("No route found") }
        }.fold(listOf<Node>()) { acc, n -> if (acc.lastOrNull() == n) acc else acc + n }
        val to = ends.last()
        val points = listOf(places.first()) + nodes.map { m.lngLat(it.at) to m.floorOf(it) } + listOf(places.last())
        val instructions = nodes.zipWithNext().withIndex().filter { (_, ab) -> m.floorOf(ab.first) != m.floorOf(ab.second) }.map { (i, ab) ->
            val kind = access(ab.first, ab.second).lowercase() + if (m.floorOf(ab.second) > m.floorOf(ab.first)) "Up" else "Down"
            o("type" to "toFloorChanger", "indicator" to kind, "pathIndex" to i + 1,
                "text" to o("type" to "text", "key" to "Take the %1 to %2", "parameters" to listOf(access(ab.first, ab.second).lowercase(), m.floors.first { it.floor == m.floorOf(ab.second) }.name.of("en"))))
        } + o("type" to "toDestinationRoom", "indicator" to "goTo", "pathIndex" to points.size - 1,
            "text" to o("type" to "text", "key" to "Walk to %1", "parameters" to listOf(o("type" to "text", "key" to "room.${to.room}"))))
        return envelope(o("route" to points.map { (pos, f) -> o("position" to pos, "floor" to f) },
            "meta" to o("distance" to points.zipWithNext().sumOf { (a, b) -> metres(a.first, b.first) }),
            "instructions" to instructions))
    }

    /** Weighted centre of the known beacons heard, on the floor heard best; weight 10^(rssi/20). */
    private fun position(body: JsonObject): Reply {
        val heard = (body["bluetoothScanResults"] as? JsonArray).orEmpty().mapNotNull { e ->
            val id = e.jsonObject["id"]!!.jsonObject
            val i = id["minor"]!!.jsonPrimitive.int - 1
            m.rooms.getOrNull(i)?.takeIf {
                id["uuid"]?.jsonPrimitive?.content.equals(s.beaconUuid, true) && id["major"]?.jsonPrimitive?.int == s.major
            }?.let { it to 10.0.pow(e.jsonObject["rssi"]!!.jsonPrimitive.double / 20) }
        }
        val floor = heard.groupBy { it.first.floor }.maxByOrNull { (_, l) -> l.sumOf { it.second } }?.key ?: return refuse("No known beacons heard")
        val on = heard.filter { it.first.floor == floor }
        val total = on.sumOf { it.second }
        val pos = (0..1).map { k -> on.sumOf { centre(it.first)[k] * it.second } / total }
        return envelope(o("position" to o("position" to pos, "floor" to floor)))
    }
}

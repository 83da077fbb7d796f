// Stand-in for the collection API (oauth/token, art objects, sets, stream, tiles, users and their sets) and
// the questionnaire API, over the collection in stubs/server-data/museum.json.
package stubs.server

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import stubs.server.StubServer.image
import stubs.server.StubServer.lang
import stubs.server.StubServer.m

object CollectionApi {
    private val tokens = ConcurrentHashMap<String, Long>()
    private val refreshTokens = ConcurrentHashMap<String, Long>()
    private val votes = ConcurrentHashMap<String, IntArray>()
    private val c get() = m.collection

    fun answer(call: Call, p: List<String>): Reply {
        if (p == listOf("oauth", "token") && call.method == "POST") return token(call)
        val uid = call.headers.getFirst("Authorization")?.removePrefix("Bearer ")?.let(tokens::get) ?: throw Fail(401, "Unauthorized")
        val h = call.host
        if (p.size == 2 && p[0] == "tiles") return ok(tiles(h, stop(p[1])))
        val l = lang(p.firstOrNull())
        val rest = p.drop(1)
        return ok(when {
            call.method == "POST" && rest.size == 3 && rest[0] == "me" && rest[1] == "set" && rest[2] == "add" -> {
                val body = call.json()
                val name = body["setName"].str() ?: throw Fail(400, "setName is required")
                val number = stop(body["objectNumber"].str()).`object`
                val set = ArtSet("${me(uid)}-${UUID.randomUUID().toString().take(8)}", uid, now(), mutableListOf(number), m.languages.associateWith { name })
                synchronized(c.sets) { c.sets += set }
                o("setIdentifier" to set.id)
            }
            call.method == "POST" && rest.size == 4 && rest[0] == "me" && rest[1] == "set" && rest[3] == "add" -> {
                val set = set(rest[2]).takeIf { it.user == me(uid) } ?: throw Fail(403, "Not your set")
                val number = stop(call.json()["objectNumber"].str()).`object`
                synchronized(c.sets) { if (number !in set.objects) set.objects += number; set.updatedOn = now() }
                artSet(h, set, l)
            }
            call.method != "GET" -> throw Fail(404, "Not found")
            rest.size == 2 && rest[0] == "artobject" -> artObject(h, stop(rest[1]), l)
            rest.size == 2 && rest[0] == "set" -> artSet(h, set(rest[1]), l)
            rest == listOf("stream", "head") -> o("items" to sets().sortedByDescending { it.updatedOn }.map { streamSet(it, l) } +
                m.stops.map { streamObject(it, l) })
            rest.size == 2 && rest[0] == "overview" -> o("items" to (c.sets.firstOrNull { it.id == rest[1] }?.objects?.map(::stop)
                ?: m.stops.filter { it.room == rest[1] }.ifEmpty { throw Fail(404, "No overview ${rest[1]}") }).map { streamObject(it, l) })
            rest == listOf("me") -> o("sets" to sets().filter { it.user == me(uid) }.map { artSet(h, it, l) })
            rest.size == 2 && rest[0] == "user" -> o("sets" to sets().filter { it.user.toString() == rest[1] }.map { artSet(h, it, l) })
            rest == listOf("search", "autosuggest") -> autoSuggest(h, call.query["query"], l)
            rest == listOf("search", "artobjects") -> o("artObjects" to results(searchObjects(call.query["query"], call.query["facet"], l).map {
                artObject(h, it, l).let { a -> o("objectNumber" to a["objectNumber"], "title" to a["title"], "shortCaption" to a["shortCaption"], "preview" to a["preview"], "hasImage" to true) } }))
            rest == listOf("search", "collections") -> o("collections" to results(searchSets(call.query["query"], l).map { searchSet(h, it, l) }))
            else -> throw Fail(404, "Not found")
        })
    }

    /** Client credentials, password and refresh_token grants; the client must send its id and secret as Basic auth. */
    private fun token(call: Call): Reply {
        val client = call.headers.getFirst("Authorization")?.removePrefix("Basic ")?.let { runCatching { String(Base64.getDecoder().decode(it)) }.getOrNull() }
        if (client != "${c.client}:${c.secret}") throw Fail(401, "invalid_client")
        val f = form(call.body)
        val user: Long = when (f["grant_type"]) {
            "client_credentials" -> return ok(o("access_token" to issue(0), "token_type" to "Bearer"))
            // A wrong user or password is 403, which the app reads as invalid user credentials (401: invalid token)
            "password" -> c.users.firstOrNull { it.name == f["username"] && it.password == f["password"] }?.id ?: throw Fail(403, "invalid_grant")
            "refresh_token" -> f["refresh_token"]?.let(refreshTokens::remove)
            else -> throw Fail(400, "unsupported_grant_type")
        } ?: throw Fail(401, "invalid_grant")
        val refresh = UUID.randomUUID().toString().also { refreshTokens[it] = user }
        return ok(o("access_token" to issue(user), "refresh_token" to refresh, "expires_in" to 3600, "token_type" to "Bearer", "user_id" to user))
    }

    private fun issue(user: Long) = UUID.randomUUID().toString().also { tokens[it] = user }

    private fun me(uid: Long) = uid.takeIf { it > 0 } ?: throw Fail(403, "A signed-in user is required")
    private fun now() = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"))
    private fun sets() = synchronized(c.sets) { c.sets.toList() }
    private fun set(id: String) = sets().firstOrNull { it.id == id } ?: throw Fail(404, "No set $id")
    private fun stop(number: String?) = number?.let(m::byObject) ?: throw Fail(404, "No art object $number")
    private fun JsonElement?.str() = (this as? JsonPrimitive)?.content

    private fun artObject(h: String, s: StopD, l: String) = o("objectNumber" to s.`object`, "title" to s.title.of(l),
        "shortCaption" to "${s.maker}, ${s.year}", "fullTitleWithMakers" to "${s.title.of(l)}, ${s.maker}, ${s.year}",
        "description" to s.text.of(l), "room" to m.room(s.room).name.of(l),
        "preview" to o("type" to "Image", "url" to image(h, s)["url"], "width" to s.size[0], "height" to s.size[1], "offsetPercentageX" to 50.0, "offsetPercentageY" to 50.0, "fallbackColor" to "#808080"))

    private fun artSet(h: String, set: ArtSet, l: String) = o("setIdentifier" to set.id, "title" to set.title.of(l),
        "description" to set.objects.joinToString { stop(it).title.of(l) }, "updatedOn" to set.updatedOn,
        "author" to (c.users.firstOrNull { it.id == set.user }?.let { o("type" to "User", "userId" to it.id, "username" to it.name) }
            ?: o("type" to "Elviza", "username" to m.label(l, "author"))),
        "artObjects" to set.objects.map { artObject(h, stop(it), l) })

    private fun streamSet(set: ArtSet, l: String) = o("type" to "Set", "setIdentifier" to set.id, "updatedOn" to set.updatedOn, "title" to set.title.of(l))
    private fun streamObject(s: StopD, l: String) = o("type" to "ArtObject", "objectNumber" to s.`object`, "title" to s.title.of(l), "shortCaption" to "${s.maker}, ${s.year}")

    /** Search: every word of the query is in an art object's title, maker, number or text; a facet (a field that
     *  auto-suggest offers) matches that field's whole value. Sets match by their title or their works. */
    private val fields = mapOf<String, (StopD, String) -> String>("maker" to { s, _ -> s.maker }, "title" to { s, l -> s.title.of(l) })
    private fun words(q: String?) = q.orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
    private fun StopD.hit(w: String, l: String) = listOf(title.of(l), maker, `object`, text.of(l)).any { it.lowercase().contains(w) }
    private fun searchObjects(q: String?, facet: String?, l: String): List<StopD> {
        val field = facet?.takeIf { it.isNotEmpty() }?.let { fields[it] ?: throw Fail(400, "Unknown facet $it") }
        return m.stops.filter { s -> if (field != null) field(s, l).equals(q.orEmpty().trim(), true) else words(q).all { s.hit(it, l) } }
    }
    private fun searchSets(q: String?, l: String) = sets().filter { set -> words(q).all { w -> set.title.of(l).lowercase().contains(w) || set.objects.any { stop(it).hit(w, l) } } }
    private fun results(items: List<JsonObject>) = o("total" to items.size, "results" to items)
    private fun searchSet(h: String, set: ArtSet, l: String) = artSet(h, set, l).let { o("setIdentifier" to it["setIdentifier"], "title" to it["title"],
        "author" to it["author"], "images" to (it["artObjects"] as JsonArray).map { a -> (a as JsonObject)["preview"] }) }
    /** Completions of a query: the values of each search field that hold it, with their number of works, and the sets that match it. */
    private fun autoSuggest(h: String, q: String?, l: String): JsonObject {
        val t = q.orEmpty().trim().lowercase().ifEmpty { return o("searches" to emptyList<Any>(), "collections" to emptyList<Any>()) }
        return o("searches" to fields.flatMap { (field, value) -> m.stops.groupBy { value(it, l) }.filterKeys { it.lowercase().contains(t) }.map { (v, hits) ->
            o("query" to v, "fieldName" to field, "prettyName" to c.searchFields[field]?.of(l), "hits" to hits.size) } },
            "collections" to searchSets(q, l).map { searchSet(h, it, l) })
    }

    /** Deep-zoom levels of 512-pixel tiles (the viewer's), halving the image until it fits one tile. */
    private fun tiles(h: String, s: StopD): JsonObject {
        val levels = mutableListOf<JsonObject>()
        var z = 0
        do {
            val w = (s.size[0] + (1 shl z) - 1) shr z
            val ht = (s.size[1] + (1 shl z) - 1) shr z
            levels += o("name" to "z$z", "width" to w, "height" to ht, "tiles" to (0 until (w + 511) / 512).flatMap { x ->
                (0 until (ht + 511) / 512).map { y -> o("url" to "$h/media/tile/${s.`object`}/z$z/${x}_$y.png", "x" to x, "y" to y) }
            })
            z++
        } while (maxOf(w, ht) > 512)
        return o("levels" to levels)
    }

    /** POST {layerId}/answer/{answer}: counts the vote (answer number 1..n or its text) and returns the tally. */
    fun questionnaire(call: Call, p: List<String>): Reply {
        if (call.method != "POST" || p.size != 3 || p[1] != "answer") throw Fail(404, "Not found")
        call.headers.getFirst("Authorization")?.removePrefix("Bearer ")?.let(tokens::get) ?: throw Fail(401, "Unauthorized")
        val q = m.questionnaires.firstOrNull { it.id == p[0] } ?: throw Fail(404, "No questionnaire ${p[0]}")
        val i = p[2].toIntOrNull()?.minus(1)?.takeIf { it in q.answers.indices }
            ?: q.answers.indexOfFirst { a -> a.values.any { it.equals(p[2], true) } }.takeIf { it >= 0 } ?: throw Fail(400, "No answer ${p[2]}")
        val counts = votes.getOrPut(q.id) { IntArray(q.answers.size) }
        val tally = synchronized(counts) { counts[i]++; counts.copyOf() }
        val l = call.headers.getFirst("Accept-Language")?.take(2)?.takeIf { it in m.languages } ?: "en"
        return ok(o("questionnaireResult" to o("question" to q.question.of(l), "answers" to q.answers.mapIndexed { k, a ->
            o("answer" to a.of(l), "percentage" to (100.0 * tally[k] / tally.sum()).roundToInt(), "votesCount" to tally[k])
        })))
    }
}

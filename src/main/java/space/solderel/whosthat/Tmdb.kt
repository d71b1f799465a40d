/*
 * Wraps the TMDB v3 HTTP API and turns its JSON into small Kotlin data classes for the app. Every
 * lookup goes through get, which builds the URL, attaches the credential as a query parameter or a
 * Bearer header, and runs the blocking request on Dispatchers.IO. It returns the parsed body or
 * throws TmdbError. search, movie, tv, episodes, episodeCast and person each call get once and map
 * the fields they need. Missing or JSON-null strings become empty, or null for image paths. The
 * shared cred field is the credential used when a caller passes none.
 */
package space.solderel.whosthat

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Thin TMDB v3 client. Credential is a v3 API key OR a bearer token;
 *  we detect which from its shape. */
object Tmdb {
    /**
     * Volatile so a credential set on one thread is seen by get calls on other threads. get reads
     * it as its default argument at call time.
     */
    @Volatile
    var cred: String = ""

    // Credits tagged with any of these genre ids are left out of a person's credits.
    private val skipGenres = setOf(10767, 10763)

    /** Non-200 responses come back as this, carrying a readable message and the HTTP code. */
    class TmdbError(msg: String, val code: Int) : IOException(msg)

    // The system properties tmdb.api and tmdb.images point the client at another server, such as
    // the stand-in in stubs/; they default to TMDB's own addresses.

    suspend fun get(path: String, params: Map<String, String> = emptyMap(), credential: String = cred): JSONObject =
        withContext(Dispatchers.IO) {
            // Checking the trimmed value means a key pasted with stray spaces is still recognised
            // by its length and shape.
            val cred = credential.trim()
            // A v3 key travels as the api_key query parameter. Map plus replaces any api_key
            // already in params rather than adding a second one.
            val p = if (isV3Key(cred)) params + ("api_key" to cred) else params
            // Only values are URL-encoded, so keys must already be URL-safe; "star wars" goes out
            // as query=star+wars.
            val qs = p.entries.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }
            val url = URL("${System.getProperty("tmdb.api", "https://api.themoviedb.org/3")}$path${if (qs.isNotEmpty()) "?$qs" else ""}")
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 20000
            conn.setRequestProperty("Accept", "application/json")
            // Anything that is not a 32-character hex key is treated as a v4 bearer token and sent
            // in the header instead.
            if (!isV3Key(cred)) conn.setRequestProperty("Authorization", "Bearer $cred")
            try {
                // Reading responseCode performs the request, so connection failures and timeouts
                // surface here as IOException, and the finally block still disconnects.
                val code = conn.responseCode
                if (code != 200) {
                    // For example, a 500 response becomes TmdbError("TMDB error 500", 500).
                    val why = when (code) {
                        401 -> "TMDB didn't accept that key or token."
                        404 -> "TMDB couldn't find that."
                        429 -> "Too many lookups at once. Wait a few seconds."
                        else -> "TMDB error $code"
                    }
                    throw TmdbError(why, code)
                }
                // The body is read fully inside the try, before disconnect runs in finally.
                JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            } finally { conn.disconnect() }
        }

    /**
     * Every failure returns false, whether a rejected key, a network error or a timeout, so false
     * alone does not tell them apart.
     */
    suspend fun validate(credential: String): Boolean = try {
        get("/configuration", credential = credential); true
    } catch (e: Exception) { false }

    /**
     * The test is exactly 32 characters, each a digit or a to f in either case; a 33-character
     * string or one containing 'g' counts as a token.
     */
    fun isV3Key(c: String) = c.length == 32 && c.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }

    /**
     * Besides blank paths, this rejects the literal "null" that org.json's optString returns for a
     * JSON null. With the default size, path "/abc.jpg" becomes the images base followed by
     * "w342/abc.jpg".
     */
    fun img(path: String?, size: String = "w342") =
        if (path.isNullOrBlank() || path == "null") null else "${System.getProperty("tmdb.images", "https://image.tmdb.org/t/p/")}$size$path"

    data class Hit(val type: String, val id: Int, val title: String, val year: String, val poster: String?, val sub: String) {
        /**
         * A null poster is written as "", and fromJson turns a blank poster back into null, so the
         * pair round-trips.
         */
        fun toJson() = JSONObject().put("type", type).put("id", id).put("title", title)
            .put("year", year).put("poster", poster ?: "").put("sub", sub)
        companion object {
            fun fromJson(o: JSONObject) = Hit(o.getString("type"), o.getInt("id"),
                o.getString("title"), o.optString("year"),
                o.optString("poster").ifBlank { null }, o.optString("sub"))
        }
    }

    data class CastMember(val id: Int, val name: String, val character: String, val profile: String?, val note: String = "")
    data class Season(val number: Int, val name: String, val episodes: Int)
    data class TitleInfo(
        val type: String, val id: Int, val title: String, val year: String,
        val poster: String?, val backdrop: String?, val overview: String,
        val cast: List<CastMember>, val seasons: List<Season>,
    )
    data class Episode(val number: Int, val name: String, val still: String?)
    data class Credit(
        val type: String, val id: Int, val title: String, val year: String,
        val poster: String?, val character: String, val votes: Int, val episodes: Int,
    )
    data class Person(
        val id: Int, val name: String, val profile: String?,
        val birthday: String?, val deathday: String?, val place: String,
        val bio: String, val credits: List<Credit>,
    )

    /**
     * org.json's optString yields "" for a missing key but "null" for an explicit JSON null; this
     * maps both to "".
     */
    private fun JSONObject.optStringOrEmpty(k: String) = optString(k).let { if (it == "null") "" else it }
    /**
     * Takes the leading year of a date such as "2019-05-01" and gives "2019"; shorter strings,
     * including "", give "".
     */
    private fun yearOf(d: String) = if (d.length >= 4) d.substring(0, 4) else ""

    suspend fun search(q: String): List<Hit> {
        val j = get("/search/multi", mapOf("query" to q, "include_adult" to "false"))
        val arr = j.optJSONArray("results") ?: JSONArray()
        val out = mutableListOf<Hit>()
        for (i in 0 until arr.length()) {
            val r = arr.getJSONObject(i)
            // Results whose media_type is not movie, tv or person are dropped, and result order is
            // kept.
            when (r.optStringOrEmpty("media_type")) {
                "movie" -> out += Hit("movie", r.getInt("id"), r.optStringOrEmpty("title"),
                    yearOf(r.optStringOrEmpty("release_date")), r.optStringOrEmpty("poster_path").ifBlank { null }, "Movie")
                "tv" -> out += Hit("tv", r.getInt("id"), r.optStringOrEmpty("name"),
                    yearOf(r.optStringOrEmpty("first_air_date")), r.optStringOrEmpty("poster_path").ifBlank { null }, "TV show")
                "person" -> {
                    val kf = r.optJSONArray("known_for")?.let { a ->
                        (0 until a.length()).map { a.getJSONObject(it) }
                    } ?: emptyList()
                    // Movie entries carry "title" and TV entries "name", so the lookup falls back
                    // from one to the other.
                    val kfNames = kf.map { it.optStringOrEmpty("title").ifBlank { it.optStringOrEmpty("name") } }
                        .filter { it.isNotBlank() }
                    // The subtitle lists at most two known-for names, so ["A", "B", "C"] gives
                    // "Actor, A, B". With none it is just "Actor".
                    out += Hit("person", r.getInt("id"), r.optStringOrEmpty("name"), "",
                        r.optStringOrEmpty("profile_path").ifBlank { null },
                        "Actor" + if (kfNames.isEmpty()) "" else ", " + kfNames.take(2).joinToString(", "))
                }
            }
        }
        return out
    }

    // A cast entry carries its character directly or under "roles"; a positive
    // "total_episode_count" replaces the note with an episode count.
    private fun castFrom(arr: JSONArray?, note: String = ""): List<CastMember> {
        if (arr == null) return emptyList()
        return (0 until arr.length()).map { arr.getJSONObject(it) }.map { c ->
            var character = c.optStringOrEmpty("character")
            if (character.isBlank()) {
                val roles = c.optJSONArray("roles")
                if (roles != null && roles.length() > 0)
                    // Only the first role's character is used when the top-level character is
                    // blank.
                    character = roles.getJSONObject(0).optStringOrEmpty("character")
                else character = ""
            }
            // With eps = 12, the note becomes "12 episodes" and the caller's note is ignored; with
            // 0 or the field absent, the caller's note is kept.
            val eps = c.optInt("total_episode_count", 0)
            CastMember(c.getInt("id"), c.optStringOrEmpty("name"), character,
                c.optStringOrEmpty("profile_path").ifBlank { null},
                if (eps > 0) "$eps episodes" else note)
        }
    }

    suspend fun movie(id: Int): TitleInfo {
        // append_to_response bundles the credits into the same response, saving a second request.
        // A movie always gets an empty season list.
        val j = get("/movie/$id", mapOf("append_to_response" to "credits"))
        return TitleInfo("movie", id, j.optStringOrEmpty("title"),
            yearOf(j.optStringOrEmpty("release_date")),
            j.optStringOrEmpty("poster_path").ifBlank { null},
            j.optStringOrEmpty("backdrop_path").ifBlank { null},
            j.optStringOrEmpty("overview"),
            castFrom(j.optJSONObject("credits")?.optJSONArray("cast")), emptyList())
    }

    suspend fun tv(id: Int): TitleInfo {
        val j = get("/tv/$id", mapOf("append_to_response" to "aggregate_credits"))
        val seasons = j.optJSONArray("seasons")?.let { a ->
            (0 until a.length()).map { a.getJSONObject(it) }
                .filter { it.optInt("season_number") > 0 }   // skip season 0
                .map { Season(it.optInt("season_number"), it.optStringOrEmpty("name"), it.optInt("episode_count")) }
        } ?: emptyList()
        // Cast keeps TMDB's order and is capped at the first 60 entries.
        val cast = castFrom(j.optJSONObject("aggregate_credits")?.optJSONArray("cast")).take(60)
        return TitleInfo("tv", id, j.optStringOrEmpty("name"),
            yearOf(j.optStringOrEmpty("first_air_date")),
            j.optStringOrEmpty("poster_path").ifBlank { null},
            j.optStringOrEmpty("backdrop_path").ifBlank { null},
            j.optStringOrEmpty("overview"), cast, seasons)
    }

    suspend fun episodes(tvId: Int, season: Int): List<Episode> {
        val j = get("/tv/$tvId/season/$season")
        val arr = j.optJSONArray("episodes") ?: JSONArray()
        return (0 until arr.length()).map { arr.getJSONObject(it) }.map {
            Episode(it.optInt("episode_number"), it.optStringOrEmpty("name"),
                it.optStringOrEmpty("still_path").ifBlank { null})
        }
    }

    suspend fun episodeCast(tvId: Int, season: Int, ep: Int): Pair<List<CastMember>, List<CastMember>> {
        val j = get("/tv/$tvId/season/$season/episode/$ep/credits")
        // The first list holds guest stars marked "Guest star" unless they have an episode count;
        // the second holds the regular cast.
        return castFrom(j.optJSONArray("guest_stars"), "Guest star") to
               castFrom(j.optJSONArray("cast"))
    }

    suspend fun person(id: Int): Person {
        val j = get("/person/$id", mapOf("append_to_response" to "combined_credits"))
        val credits = j.optJSONObject("combined_credits")?.optJSONArray("cast") ?: JSONArray()
        val seen = LinkedHashMap<String, Credit>()
        for (i in 0 until credits.length()) {
            val c = credits.getJSONObject(i)
            val type = c.optStringOrEmpty("media_type")
            // Credits of any media type other than movie or tv are skipped.
            if (type != "movie" && type != "tv") continue
            val genres = c.optJSONArray("genre_ids")
            if (genres != null && (0 until genres.length()).any { genres.optInt(it) in skipGenres }) continue
            val char = c.optStringOrEmpty("character")
            // This is a case-insensitive substring match on the character name.
            if (char.contains("Self", true) || char.contains("Himself", true) || char.contains("Herself", true)) continue
            // TV and movie ids can coincide, so the key includes the type, as in "tv:1399".
            val key = "$type:${c.getInt("id")}"
            val credit = Credit(type, c.getInt("id"),
                c.optStringOrEmpty("title").ifBlank { c.optStringOrEmpty("name") },
                yearOf(c.optStringOrEmpty("release_date").ifBlank { c.optStringOrEmpty("first_air_date") }),
                c.optStringOrEmpty("poster_path").ifBlank { null},
                char, c.optInt("vote_count"), c.optInt("episode_count"))
            val prev = seen[key]
            // Repeat entries for the same title are merged: a first "Ann" (3 episodes) and a later
            // "Bo" (2 episodes) become "Ann / Bo" with 5 episodes. votes, title and poster stay
            // those of the first entry seen.
            seen[key] = if (prev != null) prev.copy(
                character = (prev.character.split(" / ") + credit.character).filter { it.isNotBlank() }.distinct().joinToString(" / "),
                episodes = prev.episodes + credit.episodes) else credit
        }
        // Credits are ordered by vote count, highest first. The sort is stable, so ties keep the
        // order in which they first appeared.
        return Person(id, j.optStringOrEmpty("name"),
            j.optStringOrEmpty("profile_path").ifBlank { null},
            j.optStringOrEmpty("birthday").ifBlank { null},
            j.optStringOrEmpty("deathday").ifBlank { null},
            j.optStringOrEmpty("place_of_birth"),
            j.optStringOrEmpty("biography"),
            seen.values.sortedByDescending { it.votes })
    }
}

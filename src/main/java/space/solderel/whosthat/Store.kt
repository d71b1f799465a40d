/*
 * Persists state in a private SharedPreferences file: the credential string, a JSON-encoded list
 * of recent hits, and a set of "type:id" keys.
 */
package space.solderel.whosthat

import android.content.Context
import org.json.JSONArray

/** Everything the app remembers on this device: the TMDB key, a history
 *  of recently opened hits, and which titles have been watched. */
class Store(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("whosthat", Context.MODE_PRIVATE)

    var cred: String
        get() = prefs.getString("cred", "") ?: ""
        set(v) = prefs.edit().putString("cred", v).apply()

    /**
     * Any parse failure, including a corrupt stored string, yields an empty list instead of
     * throwing.
     */
    fun recent(): List<Tmdb.Hit> = try {
        val a = JSONArray(prefs.getString("recent", "[]"))
        (0 until a.length()).map { Tmdb.Hit.fromJson(a.getJSONObject(it)) }
    } catch (e: Exception) {
        emptyList()
    }

    fun addRecent(h: Tmdb.Hit) {
        // Puts h first, drops any older entry with the same type and id, and keeps 24 at most, so
        // a new hit on a full list evicts the oldest.
        val list = (listOf(h) + recent().filterNot { it.type == h.type && it.id == h.id }).take(24)
        val a = JSONArray().also { arr -> list.forEach { arr.put(it.toJson()) } }
        prefs.edit().putString("recent", a.toString()).apply()
    }

    fun clearRecent() = prefs.edit().remove("recent").apply()

    fun watched(): Set<String> = prefs.getStringSet("watched", emptySet()) ?: emptySet()
    fun isWatched(type: String, id: Int) = "$type:$id" in watched()
    fun setWatched(type: String, id: Int, on: Boolean) {
        // The set from getStringSet must not be changed in place, so edits go to a copy.
        val s = watched().toMutableSet()
        if (on) s.add("$type:$id") else s.remove("$type:$id")
        prefs.edit().putStringSet("watched", s).apply()
    }
}

/*
 * Tests the recently viewed list that store() keeps in Android shared preferences, with
 * Robolectric supplying the application. One test traces ordering, de-duplication and the cap
 * through addRecent and recent. The other writes unparseable text under "recent" and expects an
 * empty list.
 */
package space.solderel.whosthat

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private fun hit(type: String, id: Int) = Tmdb.Hit(type, id, "Title $id", "", null, "")

    @Test fun recentIsNewestFirstWithoutRepeatsAndKeeps24() {
        val store = store()
        // The second movie:1 moves to the front instead of repeating, while tv:1 stays, so entries
        // match on type plus id.
        listOf(hit("movie", 1), hit("tv", 1), hit("movie", 2), hit("movie", 1)).forEach(store::addRecent)
        assertEquals(listOf("movie:1", "movie:2", "tv:1"), store.recent().map { "${it.type}:${it.id}" })
        assertEquals(null, store.recent().first().poster)
        // Person ids 0 to 29 push out everything older, and a 24-entry cap keeps ids 29 down to 6.
        repeat(30) { store.addRecent(hit("person", it)) }
        assertEquals((29 downTo 6).toList(), store.recent().map { it.id })
    }

    @Test fun unreadableRecentGivesAnEmptyList() {
        // commit() writes synchronously, so store() reads the broken value straight away.
        RuntimeEnvironment.getApplication().getSharedPreferences("whosthat", 0).edit().putString("recent", "{oops").commit()
        assertEquals(emptyList<Tmdb.Hit>(), store().recent())
    }
}

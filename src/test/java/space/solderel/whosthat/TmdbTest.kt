/*
 * Calls Tmdb's suspend functions directly through runBlocking, with no Android runner. It covers
 * how search hits are shaped, how a person's credits are filtered, merged and ordered, and how TV
 * seasons and episode cast are read. It also checks credential formats and validation and how HTTP
 * statuses become TmdbError codes and messages. Tmdb.cred is shared object state, so each test
 * starts from the value set in setUp.
 */
package space.solderel.whosthat

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test

/** Tmdb's rules against the stand-in. */
class TmdbTest {
    /**
     * Resetting cred here matters because one test leaves it at "wrong".
     */
    @Before fun setUp() { StandIn.start(); Tmdb.cred = StandIn.KEY }

    @Test fun searchBuildsHitsAndAPersonsKnownForLine() = runBlocking {
        val titles = Tmdb.search("harbor")
        // Each hit is flattened to type:id:title:year:sub, where sub reads "Movie" for films and
        // "TV show" for series.
        assertEquals(listOf("movie:101:Harbor Lights:2015:Movie", "movie:104:Making Harbor Lights:2016:Movie"),
            titles.map { "${it.type}:${it.id}:${it.title}:${it.year}:${it.sub}" })
        assertEquals("TV show", Tmdb.search("signal").single().sub)
        // Only the first two of the three known-for titles.
        val ada = Tmdb.search("ada marsh").single { it.type == "person" }
        assertEquals("Actor, Harbor Lights, Quiet Valley", ada.sub)
        // Person hits carry an empty year.
        assertEquals("", ada.year)
    }

    @Test fun personDropsTalkShowsAndSelfRolesMergesRolesAndSortsByVotes() = runBlocking {
        val ada = Tmdb.person(1)
        assertEquals(listOf("Harbor Lights", "Quiet Valley", "The Glass Orchard", "Signal Lost",
            "Making Harbor Lights", "Orchard Lane"), ada.credits.map { it.title })
        assertEquals("", ada.credits.last().year)
        assertEquals(listOf("Harbor Lights", "Quiet Valley", "Night Ferry"), Tmdb.person(2).credits.map { it.title })
        val carl = Tmdb.person(3).credits.single()
        // Two roles in one show merge into a single credit joined by " / ", with its episode count
        // kept.
        assertEquals("Tom Hale / Young Tom", carl.character)
        assertEquals(5, carl.episodes)
        // A missing birthday comes back as null, not an empty string.
        assertEquals(null, Tmdb.person(7).birthday)
        assertEquals("2020-08-15", Tmdb.person(6).deathday)
    }

    @Test fun tvSkipsSeasonZeroAndCountsEpisodes() = runBlocking {
        val show = Tmdb.tv(201)
        // Each Season holds number, name and episode count, and season 0 is left out.
        assertEquals(listOf(Tmdb.Season(1, "Season 1", 3), Tmdb.Season(2, "Season 2", 2)), show.seasons)
        // A series cast member's note is derived from their episode count.
        assertEquals(Tmdb.CastMember(3, "Carl Jensen", "Tom Hale", "/p3.png", "5 episodes"), show.cast[1])
        // episodeCast returns a pair, destructured here into guest stars and regulars.
        val (guests, regulars) = Tmdb.episodeCast(201, 1, 2)
        assertEquals(listOf("Fay Romero:Old Woman:Guest star", "June Park:Nurse:Guest star"),
            guests.map { "${it.name}:${it.character}:${it.note}" })
        assertEquals(3, regulars.size)
    }

    @Test fun keyGoesAsApiKeyTokenAsBearerAndAWrongOneIsRefused() = runBlocking {
        assertTrue(Tmdb.isV3Key(StandIn.KEY))
        assertFalse(Tmdb.isV3Key(StandIn.TOKEN))
        // The stand-in takes the key only as api_key and the token only as a Bearer header.
        assertTrue(Tmdb.validate(StandIn.KEY))
        // Surrounding spaces are trimmed before the token is tried.
        assertTrue(Tmdb.validate(" ${StandIn.TOKEN} "))
        assertFalse(Tmdb.validate("ffffffffffffffffffffffffffffffff"))
        // A refused credential surfaces as TmdbError code 401 with the same message the UI tests
        // wait for.
        Tmdb.cred = "wrong"
        try {
            Tmdb.movie(101); fail()
        } catch (e: Tmdb.TmdbError) {
            assertEquals(401, e.code)
            assertEquals("TMDB didn't accept that key or token.", e.message)
        }
    }

    @Test fun unknownIdIsNotFound() = runBlocking {
        try {
            // An unknown id maps to code 404 and its own message.
            Tmdb.person(999); fail()
        } catch (e: Tmdb.TmdbError) {
            assertEquals(404, e.code)
            assertEquals("TMDB couldn't find that.", e.message)
        }
    }
}

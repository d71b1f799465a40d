/*
 * Unit tests for ageNow, which counts whole years up to today or a death date, and ageOn, which
 * counts years up to a given year.
 */
package space.solderel.whosthat

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AgeTest {
    @Test fun ageNowCountsWholeYearsToTodayOrToTheDeath() {
        val thirtyYearsAgo = LocalDate.now().minusYears(30)
        assertEquals(30, ageNow(thirtyYearsAgo.toString(), null))
        // Born one day later than exactly thirty years ago, the birthday has not come yet, so the
        // age is 29.
        assertEquals(29, ageNow(thirtyYearsAgo.plusDays(1).toString(), null))
        assertEquals(72, ageNow("1948-03-03", "2020-08-15"))
        // A death on 2020-08-15, one day before the birthday, gives 71 rather than 72.
        assertEquals(71, ageNow("1948-08-16", "2020-08-15"))
        assertNull(ageNow(null, null))
        assertNull(ageNow(null, "2020-08-15"))
    }

    @Test fun ageOnCountsFromTheBirthYear() {
        // ageOn uses only the birth year, so 2015 minus 1980 gives 35, and a birth on 2015-12-31
        // still gives 0.
        assertEquals(35, ageOn("1980-04-12", "2015"))
        assertEquals(0, ageOn("2015-12-31", "2015"))
        assertNull(ageOn(null, "2015"))
        // An empty year gives null rather than an age.
        assertNull(ageOn("1980-04-12", ""))
    }
}

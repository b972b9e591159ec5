package com.example.spokentochtnuis_niebert.ui

import com.example.spokentochtnuis_niebert.ui.screens.parseDeadlineKMP
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The dates the calendar puts its tour and registration events and task deadlines on. */
@RunWith(RobolectricTestRunner::class)
class CalendarRulesTest {

    @Test
    fun tourAndRegistrationDatesLandOnTheirDayInEveryStoredForm() {
        // tour date and registration dates as the settings hold them, day first
        assertEquals(LocalDate(2026, 10, 31), parseDeadlineKMP("31-10-2026"))
        assertEquals(LocalDate(2026, 9, 1), parseDeadlineKMP("01-09-2026"))
        // the closing moment with its time, as the time picker stores it
        assertEquals(LocalDate(2026, 10, 30), parseDeadlineKMP("30-10-2026T20:00"))
        // ISO forms, with and without time
        assertEquals(LocalDate(2026, 3, 12), parseDeadlineKMP("2026-03-12"))
        assertEquals(LocalDate(2026, 3, 12), parseDeadlineKMP("2026-03-12T20:00"))
    }

    @Test
    fun aDateThatIsNotSetOrDoesNotExistGivesNoEvent() {
        assertNull(parseDeadlineKMP(""))
        assertNull(parseDeadlineKMP("Nog niet ingesteld"))
        assertNull(parseDeadlineKMP("31-02-2026"))
        assertNull(parseDeadlineKMP("binnenkort"))
    }
}

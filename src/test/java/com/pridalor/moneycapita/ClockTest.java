/*
 * Tests of MCapitaApp's server clock. One checks that it keeps pace with wall time after a second
 * sync. The other checks where checkDates puts the line between one server day and the next.
 */
package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridalor.moneycapita.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.ZoneId;

public class ClockTest extends AppTestBase {

    @Test
    public void afterASecondSyncOneTimerAdvancesTheClockOneSecondASecond() throws Exception {
        // Registering syncs once; building the splash again syncs a second time, and the clock
        // must still advance at one second per second.
        registeredHome();
        nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        long start = MCapitaApp.current();
        Thread.sleep(3000);
        // A delta of 1 accepts 2 to 4 seconds after the 3-second sleep.
        assertEquals(3.0, MCapitaApp.current() - start, 1.0);
    }

    @Test
    public void checkDatesTellsANewServerDayFromMidnightOn() {
        long midnight = LocalDate.of(2026, 3, 10).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        // setServerStemp takes milliseconds while checkDates takes seconds, hence the × 1000.
        MCapitaApp.setServerStemp(midnight * 1000);
        // One second before the server's midnight lies on the previous day, so this is true. Times
        // from midnight on are the same day and give false.
        assertTrue(MCapitaApp.checkDates(midnight - 1));
        assertFalse(MCapitaApp.checkDates(midnight));
        assertFalse(MCapitaApp.checkDates(midnight + 60));
        MCapitaApp.setServerStemp((midnight - 1) * 1000);
        // With the server one second before midnight, a time at that day's start is still the same
        // day, so this gives false.
        assertFalse(MCapitaApp.checkDates(midnight - 24 * 3600));
    }
}

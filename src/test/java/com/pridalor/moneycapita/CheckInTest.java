/*
 * Robolectric tests drive the daily check-in from a freshly registered Home. A first check-in pays
 * 1000 and a second one the same day shows the already-done panel. Moving the stored check-in back
 * one day and raising the ledger gives smaller rewards.
 */
package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pridalor.moneycapita.activities.CheckInActivity;
import com.pridalor.moneycapita.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CheckInTest extends AppTestBase {

    /**
     * The click goes through HomeFragment's startActivityForResult; the intent it started is used
     * to build the check-in activity.
     */
    private static CheckInActivity openCheckIn(HomeActivity home) {
        home.findViewById(R.id.daily_check_in).performClick();
        return Robolectric.buildActivity(CheckInActivity.class, nextStarted(home)).setup().get();
    }

    private static int checkIn(HomeActivity home) {
        CheckInActivity checkIn = openCheckIn(home);
        waitFor(() -> checkIn.findViewById(R.id.check_in_lay).getVisibility() == View.VISIBLE);
        // Non-digits are stripped from the credit text so only the number is parsed.
        return Integer.parseInt(text(checkIn, R.id.credit_txt).replaceAll("\\D", ""));
    }

    @Test
    public void checkInCreditsOncePerServerDayAndHomeShowsIt() {
        HomeActivity home = registeredHome();
        assertEquals(1000, checkIn(home));
        assertEquals(1000, MCapitaApp.getTotalCredits());
        // Feeding Home an OK result stands in for the check-in closing, which makes Home redraw
        // its balance.
        shadowOf(home).receiveResult(new Intent(home, CheckInActivity.class), Activity.RESULT_OK, null);
        assertEquals("1000", text(home, R.id.credits_text));

        // Same server day, so the screen must show the done panel and leave the total unchanged.
        CheckInActivity again = openCheckIn(home);
        waitFor(() -> again.findViewById(R.id.already_done_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.check_in_lay).getVisibility());
        assertEquals(1000, MCapitaApp.getTotalCredits());
    }

    @Test
    public void nextServerDayCreditsAgainHalvedFrom160000And180000() {
        HomeActivity home = registeredHome();
        long day = 24 * 3600;
        // The ledger becomes 1000 + 160,000 = 161,000 before the second check-in, which then pays
        // 500.
        MCapitaApp.getDataStorage().putCredits(160_000, "earlier");
        // Setting the last check-in one day before current() makes the check-in screen treat today
        // as a new server day.
        MCapitaApp.getDataStorage().checkIn(MCapitaApp.current() - day);
        assertEquals(500, checkIn(home));
        // 161,000 + 500 + 19,500 = 181,000, and the next check-in pays 250.
        MCapitaApp.getDataStorage().putCredits(19_500, "earlier");
        MCapitaApp.getDataStorage().checkIn(MCapitaApp.current() - day);
        assertEquals(250, checkIn(home));
    }
}

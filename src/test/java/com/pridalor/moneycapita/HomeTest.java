/*
 * Checks the home screen of a registered user: the header's title and credit balance, and that
 * each bottom-navigation tab puts its own fragment into the fragment container. select drives the
 * navigation view by item id, and the invite, settings and payout tests reuse it to reach their
 * tabs.
 */
package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;

import com.pridalor.moneycapita.activities.HomeActivity;
import com.pridalor.moneycapita.fragments.HomeFragment;
import com.pridalor.moneycapita.fragments.InviteFragment;
import com.pridalor.moneycapita.fragments.RedeemFragment;
import com.pridalor.moneycapita.fragments.SettingsFragment;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    static void select(HomeActivity home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
        waitFor(() -> true);
    }

    @Test
    public void headerShowsAppAndBalanceAndTheTabsSwitchScreens() {
        // The credits are stored before registeredHome returns the screen, so 2500 in the header
        // shows the balance is read when home starts.
        MCapitaApp.getDataStorage().putCredits(2500, "DAILY CHECK IN POINTS");
        HomeActivity home = registeredHome();
        assertEquals("Money Capita", text(home, R.id.title_text));
        assertEquals("2500", text(home, R.id.credits_text));
        // items and screens are parallel arrays: the tab at index i must show the fragment class
        // at index i, and Home comes last so that it too is reached from another tab.
        int[] items = {R.id.payouts, R.id.invite, R.id.settings, R.id.home};
        Class<?>[] screens = {RedeemFragment.class, InviteFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            select(home, items[i]);
            assertTrue(screens[i].isInstance(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        }
    }
}

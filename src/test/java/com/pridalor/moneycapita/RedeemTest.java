/*
 * Drives the Payouts tab against the local server. payouts builds a registered home with a synced
 * balance and waits until the history has loaded; choose taps a payout method and finds the dialog
 * it opened; sendPaypalPayout fills and submits the PayPal form, and requestPaypalPayout also
 * returns the answer dialog. The tests cover a granted payout, an answer that arrives after the
 * tab was left, too few credits, form checks, and a refused, failed or unconnected request.
 */
package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pridalor.moneycapita.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;

import stubserver.MCapitaServer;

public class RedeemTest extends AppTestBase {

    /** Home on the Payouts tab once the history has loaded, after a sync that carried the balance. */
    private static HomeActivity payouts(int credits) {
        registeredHome();
        MCapitaApp.getDataStorage().putCredits(credits, "Scratch_Credits");
        HomeActivity home = restartedHome();
        HomeTest.select(home, R.id.payouts);
        // Both conditions are needed: refreshing stops once the history request has answered, and
        // the header text shows the list was bound, so no test taps before the history is in
        // place.
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) home.findViewById(R.id.refresh_lay)).isRefreshing()
                && !text(home, R.id.history_hd).isEmpty());
        return home;
    }

    /** Taps a payout method (or nothing) and returns the dialog that is open. */
    private static Dialog choose(HomeActivity home, int method) {
        // View.NO_ID taps nothing and only collects a dialog opened by an earlier step, such as
        // the result dialog after a redeem click.
        if (method != View.NO_ID) home.findViewById(method).performClick();
        Dialog[] shown = {null};
        waitFor(() -> {
            // getShownDialogs holds every dialog shown so far; the last one still showing and not
            // a ProgressDialog wins, which skips the request spinner and any dismissed earlier
            // dialog.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) shown[0] = dialog;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static String text(Dialog dialog, int id) {
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    /** Asks for the first tier through PayPal. */
    private static void sendPaypalPayout(HomeActivity home) {
        Dialog payout = choose(home, R.id.paypal);
        // The tier is taken once the spinner has reported its first item.
        waitFor(() -> !text(payout, R.id.redeem_Credit).isEmpty());
        fill(payout, R.id.paypal_name, "Ann Lee");
        fill(payout, R.id.paypal_email, "ann@example.com");
        payout.findViewById(R.id.redeem).performClick();
    }

    /** Asks for the first tier through PayPal and returns the result dialog. */
    private static Dialog requestPaypalPayout(HomeActivity home) {
        sendPaypalPayout(home);
        return choose(home, View.NO_ID);
    }

    @Test
    public void aPaypalPayoutLowersTheBalanceAndShowsInTheHistory() {
        // 6,000,000 credits cover the first tier; the header afterwards reads 6,000,000 −
        // 5,000,000 = 1,000,000 and the row shows the tier as 5$.
        HomeActivity home = payouts(6_000_000);
        // The user has made no request yet, so the empty-history layout shows before the payout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_history_lay).getVisibility());
        Dialog result = requestPaypalPayout(home);
        assertEquals(home.getString(R.string.reddem_success_msg), text(result, R.id.msg));
        assertEquals("1000000", text(home, R.id.credits_text));

        RecyclerView history = home.findViewById(R.id.history_list);
        waitFor(() -> history.getChildCount() == 1);
        View row = history.getChildAt(0);
        assertEquals("ann@example.com", ((TextView) row.findViewById(R.id.email)).getText().toString());
        assertEquals("5$", ((TextView) row.findViewById(R.id.payout)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.pending).getVisibility());
        // The header counts the rows, so the single request gives (1).
        assertEquals("Payout requests (1)", text(home, R.id.history_hd));
    }

    @Test
    public void aPayoutAnsweredAfterTheUserLeftTheTabStillLowersTheHeader() {
        HomeActivity home = payouts(6_000_000);
        // The request is sent but not awaited; the tab switch is applied at once, so the answer
        // arrives with the payouts fragment gone and the header must still drop to 1,000,000.
        sendPaypalPayout(home);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.home);
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> "1000000".equals(text(home, R.id.credits_text)));
        assertEquals(1_000_000, MCapitaApp.getDataStorage().credits());
    }

    @Test
    public void underFiveMillionCreditsTheShortfallIsShown() {
        HomeActivity home = payouts(3_200_000);
        Dialog shortfall = choose(home, R.id.amazon);
        // 5,000,000 − 3,200,000 = 1,800,000 is the shortfall, formatted with grouping commas into
        // not_enough_rewards.
        assertEquals(String.format(home.getString(R.string.not_enough_rewards), "1,800,000"), text(shortfall, R.id.credit_txt));
    }

    @Test
    public void theDialogRefusesADearTierABadEmailOrMobileAndAnEmptyName() {
        HomeActivity home = payouts(6_000_000);
        Dialog payout = choose(home, R.id.paytm);
        ((Spinner) payout.findViewById(R.id.spinner)).setSelection(1);
        waitFor(() -> "You don't have enough points".equals(ShadowToast.getTextOfLatestToast()));
        fill(payout, R.id.paypal_name, "Ann Lee");
        // Eleven digits are refused as a mobile number, and the error is set on the field.
        fill(payout, R.id.paytm_mob, "98765432101");
        payout.findViewById(R.id.redeem).performClick();
        assertEquals("Enter valid  mobile number with country code", ((EditText) payout.findViewById(R.id.paytm_mob)).getError().toString());

        payout.dismiss();
        payout = choose(home, R.id.amazon);
        fill(payout, R.id.email, "ann.example.com");
        payout.findViewById(R.id.redeem).performClick();
        assertEquals("Enter Valid  Email", ((EditText) payout.findViewById(R.id.email)).getError().toString());
        // With a valid email but an empty name, the click must keep the dialog open and leave the
        // balance at 6,000,000.
        fill(payout, R.id.paypal_name, "");
        fill(payout, R.id.email, "ann@example.com");
        payout.findViewById(R.id.redeem).performClick();
        waitFor(() -> true);
        assertTrue(payout.isShowing());
        assertEquals("6000000", text(home, R.id.credits_text));
    }

    @Test
    public void aRefusedRequestShowsTheFailedDialogAndNoConnectionTheSnackbar() throws Exception {
        // The sync carries a balance of 0 and the 6,000,000 are added only locally afterwards, so
        // the server refuses the request and the local balance must stay untouched.
        HomeActivity home = payouts(0);
        MCapitaApp.getDataStorage().putCredits(6_000_000, "Scratch_Credits");
        Dialog result = requestPaypalPayout(home);
        assertEquals(home.getString(R.string.redeem_failed_msg), text(result, R.id.msg));
        assertEquals(6_000_000, MCapitaApp.getDataStorage().credits());

        result.dismiss();
        // Stopping the server frees its port, so the failing server can bind the same host and
        // port taken from api.url.
        MCapitaServer.stop();
        // A server error leaves the button usable for the next request.
        URI url = URI.create(System.getProperty("api.url"));
        HttpServer failing = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        failing.createContext("/", exchange -> {
            // Every request gets status 500 with no body (length −1).
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            Dialog retry = choose(home, R.id.paypal);
            retry.findViewById(R.id.redeem).performClick();
            waitFor(() -> retry.findViewById(R.id.redeem).isEnabled());
        } finally {
            failing.stop(0);
        }

        // The failing server is stopped by now, so nothing listens and the request cannot connect,
        // which must show the snackbar.
        Dialog payout = choose(home, R.id.paypal);
        fill(payout, R.id.paypal_name, "Ann Lee");
        payout.findViewById(R.id.redeem).performClick();
        waitFor(() -> home.snackbar.isShownOrQueued());
    }
}

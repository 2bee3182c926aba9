/*
 * Checks the invite and settings tabs. The invite test compares the shown code with the stored
 * user's and follows the share button into a chooser. The rate test clicks once with default
 * starting rules, where the market link is recorded, and again once only resolvable intents may
 * start, where the app must fall back to the web page.
 */
package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pridalor.moneycapita.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InviteSettingsTest extends AppTestBase {

    @Test
    public void inviteShowsTheOwnCodeAndSharesIt() {
        HomeActivity home = registeredHome();
        HomeTest.select(home, R.id.invite);
        String code = MCapitaApp.getDataStorage().registeredUser().getInviteCode();
        assertEquals(code, text(home, R.id.invite_code));
        home.findViewById(R.id.share).performClick();
        // A chooser carries the real share intent in EXTRA_INTENT, so that intent is unwrapped
        // before its action and text are checked.
        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void rateOpensTheStoreOrTheWebLinkWhereNoStoreAppIs() {
        HomeActivity home = registeredHome();
        HomeTest.select(home, R.id.settings);
        home.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.pridalor.moneycapita", nextStarted(home).getDataString());

        // With checkActivities on, Robolectric refuses an intent that no activity resolves; only
        // the web URL gets a resolver below, so the market link fails and the second click must
        // end on the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "web.browser";
        browser.activityInfo.name = "web.browser.Browser";
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.pridalor.moneycapita");
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        home.findViewById(R.id.rate).performClick();
        assertEquals(web, nextStarted(home).getData());
    }
}

/*
 * Starts the app through the manifest's launch intent, which must name SplashActivity. A
 * registered user with the server reachable is synced, taking the server's pace and clock, and
 * sent on to Home while the splash finishes; with the server stopped the splash reports the
 * missing connection.
 */
package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.pridalor.moneycapita.activities.HomeActivity;
import com.pridalor.moneycapita.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.MCapitaServer;

public class StartTest extends AppTestBase {

    private SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.pridalor.moneycapita");
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void registeredUserIsSyncedAndHomeOpens() {
        registeredHome();
        // Pace 1 differs from the pace the first sync brought, so reading 1 from getPcc shows this
        // launch synced again.
        server.pace = 1;
        SplashActivity splash = launch();
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, MCapitaApp.getApplicationInstance().getPcc());
        // current() is in seconds, so the device clock in milliseconds is divided by 1000 and must
        // agree within 5 s.
        assertEquals(0.0, MCapitaApp.current() - System.currentTimeMillis() / 1000.0, 5.0);
    }

    @Test
    public void withoutConnectionTheScreenSaysSo() {
        registeredHome();
        MCapitaServer.stop();
        SplashActivity splash = launch();
        TextView status = splash.findViewById(R.id.status);
        waitFor(() -> status.getText().toString().equals("Not Connecting! Check your connection"));
    }
}

package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.pridalor.moneycapita.activities.HomeActivity;
import com.pridalor.moneycapita.activities.SplashActivity;
import com.pridalor.moneycapita.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.MCapitaServer;

/** Starts the server stand-in and drives the app as a user does; replies arrive on other threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final AtomicInteger users = new AtomicInteger();
    protected MCapitaServer server;

    @Before
    public void startServer() throws Exception {
        server = MCapitaServer.start();
        server.pace = 2;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The ledger total that the app loads at its start is in before a test earns credits.
        boolean[] loaded = {false};
        new MCapitaApp.LoadTotalCredits(total -> loaded[0] = true).execute();
        waitFor(() -> loaded[0]);
    }

    /** Each test gets a new application: its database and clock go with the old one. */
    @After
    public void forgetApplication() {
        Timer timer = ReflectionHelpers.getField(MCapitaApp.getApplicationInstance(), "timer");
        if (timer != null) timer.cancel();
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        MCapitaApp.setScratchReaveledCount(0);
    }

    /** Runs the main looper, its clock going on 50 ms a round, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String newEmail() {
        return "user" + users.incrementAndGet() + "." + System.nanoTime() + "@example.com";
    }

    protected static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the app again for the registered user: the splash syncs and opens Home. */
    protected static HomeActivity restartedHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(HomeActivity.class, nextStarted(splash)).setup().get();
    }

    /** Registers a new user through the splash form and opens Home as the splash does. */
    protected static HomeActivity registeredHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        fill(splash, R.id.first_name, "Ann");
        fill(splash, R.id.last_name, "Lee");
        fill(splash, R.id.email, newEmail());
        splash.findViewById(R.id.register).performClick();
        Intent home = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }
}

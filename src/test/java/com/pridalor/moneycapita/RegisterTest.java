/*
 * Checks registration. The first test registers through the splash form and expects the server's
 * user, with an id and an invite code, in storage. The second refuses three forms in turn and
 * afterwards finds no stored user and no started screen.
 */
package com.pridalor.moneycapita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.pridalor.moneycapita.activities.SplashActivity;
import com.pridalor.moneycapita.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTestBase {

    @Test
    public void theUserTheServerReturnsIsStored() {
        registeredHome();
        User user = MCapitaApp.getDataStorage().registeredUser();
        assertNotNull(user.getUserId());
        assertNotNull(user.getInviteCode());
    }

    @Test
    public void anEmptyFieldOrAMalformedOrTakenEmailIsToldAndRegistersNothing() throws Exception {
        String taken = newEmail();
        // Registers the taken email directly through the API under another device id, so the
        // server already knows it when the splash form sends it.
        MCapitaApp.getApiInterface().registerDevice(MCapitaApp.getZN(), MCapitaApp.getPeshk(), "other-device", "Bo", "Ray", taken, "").execute();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        fill(splash, R.id.first_name, "Ann");
        fill(splash, R.id.email, newEmail());
        splash.findViewById(R.id.register).performClick();
        // The last name is still empty here.
        assertEquals("Enter your first name, last name and email", text(splash, R.id.status));

        fill(splash, R.id.last_name, "Lee");
        fill(splash, R.id.email, "ann@example");
        splash.findViewById(R.id.register).performClick();
        // This status is set within the click itself, while the taken email below needs the
        // server's answer and so is waited for.
        assertEquals("Enter a valid email", text(splash, R.id.status));

        fill(splash, R.id.email, taken);
        splash.findViewById(R.id.register).performClick();
        waitFor(() -> text(splash, R.id.status).equals("This email is already registered"));
        assertNull(MCapitaApp.getDataStorage().registeredUser());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

/*
 * Exercises the club's sign-in screen against the StandIn server. submit builds a fresh sign-in
 * activity, types the credentials, optionally ticks remember-me, submits, and drains the main
 * looper so the reply is handled. Tests then read the login state from QuanevanApplication and the
 * quanevan_preferences store, the latest toast on failure, and the next started activity for
 * navigation. Sign-out is driven through the rewards screen's confirmation dialog.
 */
package com.quanevan.ui.maxperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Gallery;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.R;
import com.quanevan.ui.misc.QuanevanApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign in through the club's sign-in screen against the stand-in club server, and sign out again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Each call builds a new activity, so no form state carries over. Remember-me is clicked only
     * when asked for and otherwise stays at its layout default.
     */
    private static SignInActivity submit(String login, String password, boolean remember) {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Host.type(signIn, R.id.email, login);
        Host.type(signIn, R.id.password, password);
        if (remember) {
            signIn.findViewById(R.id.remember_me).performClick();
        }
        signIn.onSubmit(null);
        // Drains the main looper so the sign-in reply reaches the screen before callers assert.
        ShadowLooper.idleMainLooper();
        return signIn;
    }

    @Test
    public void signInWithEmailAndRememberMeOpensRewards() throws Exception {
        SignInActivity signIn = submit("pat.buyer@example.com", "maxperks1", true);

        Host.follow(signIn, RewardsActivity.class);
        QuanevanApplication app = (QuanevanApplication) signIn.getApplication();
        assertTrue(app.isLoggedIn());
        assertEquals("70001234567", app.getMaxperks());
        assertEquals("Pat", app.getAccountName());
        // With remember-me set, the login flag and the application's current date string are
        // stored in private preferences.
        SharedPreferences prefs = app.getSharedPreferences("quanevan_preferences", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("is_logged_in", false));
        assertEquals(app.getCurrentDate(), prefs.getString("login_date", null));
    }

    @Test
    public void wrongPasswordForClubNumberShowsTheFailure() {
        // Signs in by club number instead of e-mail, with a password the server rejects.
        SignInActivity signIn = submit("70001234567", "wrong", false);

        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        // No next activity means the screen stayed on sign-in.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(((QuanevanApplication) signIn.getApplication()).isLoggedIn());
        // The first request shows that a numeric login is sent as the club number parameter.
        assertEquals("70001234567", standIn.server.received().get(0).param("MaxPerksNumber"));
    }

    @Test
    public void signOutFromAClubScreenReturnsToSignIn() throws Exception {
        SignInActivity signIn = submit("casey.teacher@example.com", "apple2", true);
        RewardsActivity rewards = Host.follow(signIn, RewardsActivity.class);

        rewards.findViewById(R.id.maxperks_sign_out_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms sign-out through the dialog's positive button, then drains the looper so its
        // handler runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Sign-out starts the sign-in screen and clears both the in-memory flag and the stored
        // one.
        Intent next = shadowOf(rewards).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        QuanevanApplication app = (QuanevanApplication) rewards.getApplication();
        assertFalse(app.isLoggedIn());
        assertFalse(app.getSharedPreferences("quanevan_preferences", Context.MODE_PRIVATE)
                .getBoolean("is_logged_in", false));
    }

    @Test
    public void tourOpensOnItsPages() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.onTakeTour(null);
        TakeTourActivity tour = Host.follow(signIn, TakeTourActivity.class);

        Gallery gallery = tour.findViewById(R.id.gallery_take_tour);
        // The tour must offer more than one page in its gallery.
        assertTrue(gallery.getAdapter().getCount() > 1);
    }
}

/*
 * Drives AlertsActivity's form under Robolectric and checks which subscriptions its submit leads
 * to, read from the server held by the StandIn rule. Each test ticks the checkboxes and fills the
 * three fields with fill, then calls onSubmit directly. Every server assertion comes after
 * Host.runStartedServices, so requests made by started services are already counted. What the user
 * is told is read from the latest AlertDialog or toast.
 */
package com.quanevan.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.R;
import com.quanevan.standin.CellitHandler;
import com.quanevan.standin.EdialogHandler;
import com.quanevan.standin.Request;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * Get alerts: the form's checks and the SMS and email subscriptions sent through SyncService.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * JUnit needs a rule field to be public. The tests read the server it holds.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    private AlertsActivity alerts;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so the views fill looks up
        // already exist.
        alerts = Robolectric.buildActivity(AlertsActivity.class).setup().get();
    }

    @Test
    public void phoneAndEmailAreBothSubscribed() throws Exception {
        fill("60563", "3125550100", "ann.lee@example.com");
        // The submit handler is called with null in place of the tapped view.
        alerts.onSubmit(null);
        Host.runStartedServices();

        assertEquals(Collections.singletonList("3125550100"), standIn.server.handler(CellitHandler.class).subscribedPhones());
        EdialogHandler edialog = standIn.server.handler(EdialogHandler.class);
        assertEquals(Arrays.asList("ann.lee@example.com"), edialog.subscribedEmails());
        assertEquals("60563", edialog.zipOf("ann.lee@example.com"));
        // The success text is read from the latest alert dialog, after both subscriptions have
        // been checked.
        assertEquals(alerts.getString(R.string.your_request), message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void nineDigitPhoneIsRefused() throws Exception {
        // 312555010 has only nine digits, so the form refuses it before any subscription is sent.
        fill("60563", "312555010", "");
        alerts.onSubmit(null);

        assertEquals(alerts.getString(R.string.invalid_phone), message(ShadowAlertDialog.getLatestAlertDialog()));
        // Services are still run after the refusal, so a subscription queued by the submit would
        // show up among the received requests. None of them may go to the SMS service's host.
        Host.runStartedServices();
        for (Request r : standIn.server.received()) {
            assertNotEquals("www.cellitstudio.com", r.host);
        }
    }

    @Test
    public void numberRefusedByTheServiceShowsTheError() throws Exception {
        // 1235550100 has ten digits, so it passes the form's own check and is refused by the
        // service instead.
        fill("60563", "1235550100", "");
        alerts.onSubmit(null);
        Host.runStartedServices();

        // The service's error reaches the user as a toast, no phone is recorded, and no success
        // dialog is shown.
        assertEquals("Invalid fields", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), standIn.server.handler(CellitHandler.class).subscribedPhones());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Ticks both checkboxes every time, so the tests differ only in the zip, phone and email
     * texts.
     */
    private void fill(String zip, String phone, String email) {
        ((CheckBox) alerts.findViewById(R.id.i_want_to_receive)).setChecked(true);
        ((CheckBox) alerts.findViewById(R.id.i_understand)).setChecked(true);
        ((EditText) alerts.findViewById(R.id.zip_code)).setText(zip);
        ((EditText) alerts.findViewById(R.id.mobile_number)).setText(phone);
        ((EditText) alerts.findViewById(R.id.email)).setText(email);
    }

    /**
     * String.valueOf turns the dialog's CharSequence message into a String for assertEquals. A
     * null message becomes "null" instead of throwing.
     */
    private static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}

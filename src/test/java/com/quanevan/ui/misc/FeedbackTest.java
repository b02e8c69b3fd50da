/*
 * Fills FeedbackActivity's form and checks what its submit does. A complete form hands an
 * ACTION_SEND mail to the mail app. Once the user comes back, a thank-you dialog appears, and its
 * OK returns to HomeActivity with CLEAR_TOP. A form without a first name is refused with a dialog
 * and starts nothing. The controller is kept beside the activity so a test can pause and resume
 * it, as happens when the mail app closes.
 */
package com.quanevan.ui.misc;

import static com.quanevan.Host.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.quanevan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Feedback: the form's checks, the mail handed to the mail app, and the thank-you dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * Kept so the first test can move the activity through pause and resume after the submit.
     */
    private ActivityController<FeedbackActivity> controller;
    private FeedbackActivity feedback;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        feedback = controller.get();
    }

    @Test
    public void feedbackByEmailGoesToTheMailAppAndThenHome() throws Exception {
        type(feedback, R.id.first_name, "Ann");
        type(feedback, R.id.last_name, "Lee");
        feedback.onPreferredContact(null);
        // Item 1 of the preferred-contact dialog is the choice shown as "Email" in the mail body
        // checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        type(feedback, R.id.email, "ann.lee@example.com");
        type(feedback, R.id.details, "The deals list is great.");
        feedback.onSubmit(null);

        // getNextStartedActivity pops the mail intent. It has to be taken here, before the OK
        // click starts the home intent.
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "feedback@shop.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(feedback.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start of the body is fixed, so text after the details line does not fail the
        // test. The body doubles as the failure message.
        assertTrue(body, body.startsWith("First name: Ann\nLast name: Lee\nPreferred contact method: Email\n"
                + "Email: ann.lee@example.com\nDetails: The deals list is great.\n"));

        // back from the mail app: the thank-you dialog, whose OK returns home
        controller.pause().resume();
        // The dialog's OK is found as a view with id ok through getLatestDialog, not as an
        // AlertDialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent home = shadowOf(feedback).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking checks only CLEAR_TOP, so other flags on the home intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void emptyFirstNameIsRefused() {
        type(feedback, R.id.details, "Hello");
        feedback.onSubmit(null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(feedback.getString(R.string.fill_in_all), String.valueOf(shadowOf(dialog).getMessage()));
        // Null means the refused submit started no mail intent.
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }
}

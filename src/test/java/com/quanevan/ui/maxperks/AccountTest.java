/*
 * Covers the club account screen and its edit form for the signed-in test member. Each test opens
 * the account through Host.openClubTab, which signs in, taps the account button and runs the
 * syncs. The edit tests start AccountEditActivity from the intent the account screen sent, save,
 * and check the toast, whether the form finishes and the fields in the last request to
 * updateAccountInfo.aspx. The successful save then hands a cancelled result back to the account
 * screen and checks that it logs in again and shows the saved values.
 */
package com.quanevan.ui.maxperks;

import static com.quanevan.Host.text;
import static com.quanevan.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.R;
import com.quanevan.standin.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The club's account screen and its edit form, for the stand-in member Pat Buyer.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * A missing id gives a NullPointerException and a view of another type a ClassCastException,
     * either of which fails the test.
     */
    private static boolean checked(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    /** The last request to the club server's page, or null. */
    private Request lastTo(String path) {
        // Paths must match exactly, leading slash included, and the newest match wins.
        Request last = null;
        for (Request r : standIn.server.received()) {
            if (r.path.equals(path)) last = r;
        }
        return last;
    }

    @Test
    public void accountShowsTheStandInAccount() throws Exception {
        AccountActivity account = Host.openClubTab(R.id.button_account, AccountActivity.class);

        assertEquals("Pat Buyer", text(account, R.id.account_name));
        assertEquals("maxperks1", text(account, R.id.account_password));
        assertEquals("pat.buyer@example.com", text(account, R.id.account_email));
        assertEquals("3/14", text(account, R.id.account_birthday));
        assertEquals("70001234567", text(account, R.id.account_maxperks_no));
        assertEquals("Buyer Consulting", text(account, R.id.account_company_name));
        assertEquals("(630) 555-0142", text(account, R.id.account_phone_number));
        assertEquals("1520 Shore Rd", text(account, R.id.account_address1));
        assertEquals("Naperville, IL 60563", text(account, R.id.account_address2));
        assertFalse(checked(account, R.id.account_mailing_address_different));
        // With the different-mailing-address box unchecked, the mailing block must be GONE, not
        // merely invisible.
        assertEquals(View.GONE, account.findViewById(R.id.view_mailing_address).getVisibility());
        assertFalse(checked(account, R.id.account_receive_by_mail));
        assertTrue(checked(account, R.id.account_receive_by_email));
        assertTrue(checked(account, R.id.account_receive_monthly_email));

        // clickMenuItem goes through the activity's options menu handler, and the share dialog
        // must be the latest dialog shown.
        shadowOf(account).clickMenuItem(R.id.menu_share_app);
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(account.getString(R.string.share_this_app), shadowOf(share).getTitle().toString());
    }

    @Test
    public void savedEditIsWhatTheStandInHoldsAndTheAccountShows() throws Exception {
        AccountActivity account = Host.openClubTab(R.id.button_account, AccountActivity.class);
        account.onEdit(null);
        // peek leaves the intent queued, so follow below still starts the edit screen while the
        // same intent is kept for receiveResult.
        Intent editIntent = shadowOf(account).peekNextStartedActivity();
        AccountEditActivity edit = Host.follow(account, AccountEditActivity.class);
        assertEquals("Buyer Consulting", text(edit, R.id.account_edit_company_name));
        // The birthday shown as 3/14 is split across fields, and the day field holds 14.
        assertEquals("14", text(edit, R.id.account_edit_birthday_day));

        type(edit, R.id.account_edit_company_name, "Buyer & Daughters");
        // performClick toggles the box through its listener, which must reveal the mailing fields
        // before they are typed into.
        edit.findViewById(R.id.account_mailing_address_different).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.view_mailing_address).getVisibility());
        type(edit, R.id.account_edit_mailing_address1, "PO Box 77");
        type(edit, R.id.account_edit_mailing_city, "Lisle");
        // The state is typed in lowercase, and after the reload the account shows it as IL.
        type(edit, R.id.account_edit_mailing_state, "il");
        type(edit, R.id.account_edit_mailing_zip, "60532");
        edit.findViewById(R.id.account_receive_by_mail).performClick();
        edit.onSave(null);
        // Idling runs the save's callback, which shows the toast and finishes the form.
        ShadowLooper.idleMainLooper();

        assertEquals(edit.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("Buyer & Daughters", lastTo("/updateAccountInfo.aspx").param("CompanyName"));

        // before records how many requests exist now, so only the requests made after the result
        // are checked.
        int before = standIn.server.received().size();
        // The reload is expected even though the result is cancelled and carries no data.
        shadowOf(account).receiveResult(editIntent, Activity.RESULT_CANCELED, null);
        Host.runStartedServices();
        // lastTo returns the newest Login.aspx request, and it must lie in the slice after before,
        // which shows that a new login was sent.
        assertTrue(standIn.server.received().subList(before, standIn.server.received().size()).contains(lastTo("/Login.aspx")));
        // the number comes only from the stand-in's login answer, not from the saved form
        assertEquals("70001234567", text(account, R.id.account_maxperks_no));
        assertEquals("Buyer & Daughters", text(account, R.id.account_company_name));
        assertTrue(checked(account, R.id.account_mailing_address_different));
        assertEquals("PO Box 77", text(account, R.id.account_mailing_address1));
        assertEquals("Lisle, IL 60532", text(account, R.id.account_mailing_address2));
        assertTrue(checked(account, R.id.account_receive_by_mail));
    }

    @Test
    public void editWithAWrongEmailIsRefusedWithItsMessage() throws Exception {
        AccountActivity account = Host.openClubTab(R.id.button_account, AccountActivity.class);
        account.onEdit(null);
        AccountEditActivity edit = Host.follow(account, AccountEditActivity.class);

        // An address without a domain: the refusal shows in the toast, in the form staying open
        // and in the bad value being the EmailAddress that was sent.
        type(edit, R.id.account_edit_email, "pat.buyer");
        edit.onSave(null);
        ShadowLooper.idleMainLooper();

        assertEquals(edit.getString(R.string.problem_updating), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("pat.buyer", lastTo("/updateAccountInfo.aspx").param("EmailAddress"));
        // The account screen still shows the old email because nothing reloaded it.
        assertEquals("pat.buyer@example.com", text(account, R.id.account_email));
    }
}

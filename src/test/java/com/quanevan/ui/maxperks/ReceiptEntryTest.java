/*
 * Checks receipt entry for in-store sales and online orders. Forms are filled with Host.type and
 * submitted by calling the activity's handlers directly. Results are read from the alert dialog
 * that messageAfterOk reads and dismisses, or from a field's error text. The requests recorded by
 * the StandIn server show what was sent and what was not. Because a form prepares its dialog
 * message only once, each further submit within one test uses a fresh form obtained through again.
 */
package com.quanevan.ui.maxperks;

import static com.quanevan.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.R;
import com.quanevan.model.ReturnCodeType;
import com.quanevan.standin.Request;
import com.quanevan.utils.ErrorMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Entering a missing receipt on the club's receipt tab. The stand-in holds two unclaimed sales:
 * in store 1001 / register 2 / receipt 4417 from 7 days ago (27.47), and online order OM-20001
 * from 12 days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptEntryTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Types the unclaimed in-store sale into the form and varies only the transaction date. The
     * server's answer then depends only on the date and on whether the receipt was claimed before.
     */
    private void fillInStore(ReceiptInStoreActivity form, String date) {
        type(form, R.id.receipt_entry_edit_store, "1001");
        type(form, R.id.receipt_entry_edit_register, "2");
        type(form, R.id.receipt_entry_edit_receipt, "4417");
        type(form, R.id.receipt_entry_edit_transaction_date, date);
        type(form, R.id.receipt_entry_edit_total_purchase, "27.47");
    }

    /** The message the screen shows for its last submit; OK closes it and clears the form. */
    private static String messageAfterOk() {
        // Drains the main looper first, so the submit's reply has produced its dialog before the
        // latest one is taken.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        // Presses OK as part of the check, because the form is cleared only after this press.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    private static String daysAgo(int days) {
        // Dates use month/day/year, the form the date fields take. Seven days back falls inside
        // the 90-day window, and 100 days back falls outside it.
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    private long sent(String path) {
        // Counts every request to the path, not distinct ones, so a repeated send would push the
        // count above one.
        return standIn.server.received().stream().filter(r -> r.path.equals(path)).count();
    }

    /**
     * The in-store form again, through the online switch and back. (Robolectric calls
     * onPrepareDialog only when a managed dialog is first built, so each message needs a new form.)
     */
    private static ReceiptInStoreActivity again(ReceiptInStoreActivity form) throws Exception {
        // Follows each hop with Host.follow, so the form returned is the newly started activity
        // and not the old one.
        form.onOnline(null);
        ReceiptOnlineActivity online = Host.follow(form, ReceiptOnlineActivity.class);
        online.onInStore(null);
        return Host.follow(online, ReceiptInStoreActivity.class);
    }

    @Test
    public void inStoreReceiptIsCreditedOnceAndOnlyWithin90Days() throws Exception {
        ReceiptInStoreActivity form = Host.openClubTab(R.id.button_receipt, ReceiptInStoreActivity.class);
        fillInStore(form, daysAgo(7));
        // The first submit of an unclaimed receipt inside the window is credited.
        form.onSubmit(null);
        assertEquals("Thank you for your purchase! This transaction has been credited to your account and will be"
                + " posted within 2 to 3 business days. Be sure to visit \u201cMy Rewards\u201d page to view your"
                + " current account status.", messageAfterOk());
        assertEquals("", Host.text(form, R.id.receipt_entry_edit_receipt));
        // Takes the newest received request, which is this submission; it carries the receipt
        // number and the signed-in member's club number.
        Request request = standIn.server.received().get(standIn.server.received().size() - 1);
        assertEquals("4417", request.param("ReceiptNumber"));
        assertEquals("70001234567", request.param("MaxPerksNumber"));

        // Submits the same receipt again on a fresh form, and the server now reports it as already
        // on this account.
        form = again(form);
        fillInStore(form, daysAgo(7));
        form.onSubmit(null);
        assertEquals(ErrorMessages.getReceiptErrorMessage(ReturnCodeType.EXISTING_RECEIPT_THIS_ACCOUNT), messageAfterOk());

        form = again(form);
        // A receipt 100 days old is past the 90-day limit, so the refusal comes from the age rule
        // rather than the duplicate rule.
        fillInStore(form, daysAgo(100));
        form.onSubmit(null);
        assertEquals(ErrorMessages.getReceiptErrorMessage(ReturnCodeType.EXCEED_90_DAYS), messageAfterOk());

        // Following the guide asserts that the info handler started it.
        form.onInfo(null);
        Host.follow(form, ReceiptEntryGuideActivity.class);
    }

    @Test
    public void onlineOrderIsCredited() throws Exception {
        ReceiptInStoreActivity inStore = Host.openClubTab(R.id.button_receipt, ReceiptInStoreActivity.class);
        inStore.onOnline(null);
        ReceiptOnlineActivity form = Host.follow(inStore, ReceiptOnlineActivity.class);
        type(form, R.id.receipt_entry_edit_order_or_invoice_no, "OM-20001");
        type(form, R.id.receipt_entry_edit_order_date, daysAgo(12));
        form.onSubmit(null);
        assertTrue(messageAfterOk().startsWith("Thank you for your purchase! This transaction has been credited"));
        // Exactly one request reaches the online endpoint, so one submit sends once.
        assertEquals(1, sent("/OnLineReceiptEntry.aspx"));
    }

    @Test
    public void impossibleDatesAreRefusedBeforeSending() throws Exception {
        ReceiptInStoreActivity inStore = Host.openClubTab(R.id.button_receipt, ReceiptInStoreActivity.class);
        // The transaction date names a day its month does not have, and validation marks the field
        // instead of sending.
        fillInStore(inStore, "02/30/2012");
        inStore.onSubmit(null);
        EditText date = inStore.findViewById(R.id.receipt_entry_edit_transaction_date);
        assertEquals(inStore.getString(R.string.transaction_date_invalid), String.valueOf(date.getError()));

        inStore.onOnline(null);
        ReceiptOnlineActivity online = Host.follow(inStore, ReceiptOnlineActivity.class);
        type(online, R.id.receipt_entry_edit_order_or_invoice_no, "OM-20001");
        // The day part is beyond any month's length, so the order date fails validation too.
        type(online, R.id.receipt_entry_edit_order_date, "01/45/2012");
        online.onSubmit(null);
        EditText orderDate = online.findViewById(R.id.receipt_entry_edit_order_date);
        assertEquals(online.getString(R.string.order_date_invalid), String.valueOf(orderDate.getError()));

        // Neither endpoint received anything, which shows both refusals happen on the device.
        assertEquals(0, sent("/InStoreReceiptEntry.aspx") + sent("/OnLineReceiptEntry.aspx"));
    }

    @Test
    public void theMonthlyLimitMessageNamesTheFirstOfNextMonth() {
        // The expected text is next month's full US English name, then day 1, then that month's
        // year. Only month and year are taken from plusMonths, so running on the 31st does not
        // shift the result.
        LocalDate next = LocalDate.now().plusMonths(1);
        String message = ErrorMessages.getReceiptErrorMessage(ReturnCodeType.LIMT_7_SUCCESSFUL_ADJUSTMENTS_MONTH);
        assertTrue(message, message.contains(" adjustment on "
                + next.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " 1, " + next.getYear() + " if "));
    }
}

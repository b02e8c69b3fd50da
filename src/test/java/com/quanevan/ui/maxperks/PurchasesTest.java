/*
 * Drives the club's purchase screens under Robolectric and checks their list rows against the
 * receipts that the StandIn rule's server holds. Each test opens the purchases tab through Host
 * and follows each newly started activity with Host.follow. Each row is flattened into one
 * pipe-separated string, so a whole row is checked in one assertion.
 */
package com.quanevan.ui.maxperks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * The club's purchases: recent receipts, a receipt's lines and the frequent items of the stand-in
 * member Pat (receipts 4, 18 and 45 days old).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Builds the row at this position straight from the screen's list adapter, with no recycled
     * view. It then joins the text of each given view id, in the order given, with " | " between
     * cells. For example, texts "a" and "b" give "a | b", and no ids give an empty string.
     */
    private static String row(Activity screen, int position, int... ids) {
        ListView list = screen.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() == 0 ? "" : " | ").append(Host.text(row, id));
        }
        return text.toString();
    }

    /**
     * Gives the ISO year-month-day form of a date counted back from today's clock. Because the
     * date is computed, the expected receipt dates stay right whatever day the test runs.
     */
    private static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).toString();
    }

    @Test
    public void receiptsComeNewestFirstWithTotalsAndOpenTheirLines() throws Exception {
        RecentPurchaseActivity recent = Host.openClubTab(R.id.button_purchases, RecentPurchaseActivity.class);
        ListView list = recent.findViewById(android.R.id.list);
        // Only three receipts exist, and they must come newest first: the 4-, 18- and 45-day-old
        // ones at positions 0, 1 and 2.
        assertEquals(3, list.getAdapter().getCount());
        int[] cells = { R.id.receipt_date, R.id.receipt_number, R.id.receipt_value };
        assertEquals(daysAgo(4) + " | Receipt #3301 | $59.96", row(recent, 0, cells));
        assertEquals(daysAgo(18) + " | Receipt #1187 | $40.96", row(recent, 1, cells));
        assertEquals(daysAgo(45) + " | Receipt #OM-19876 | $129.99", row(recent, 2, cells));

        // Clicks position 0 with a null view, which opens the newest receipt through the list's
        // item-click listener.
        list.performItemClick(null, 0, 0);
        RecentPurchaseDetailsActivity details = Host.follow(recent, RecentPurchaseDetailsActivity.class);
        // Runs the services the details screen started, so its receipt lines are in place before
        // they are read.
        Host.runStartedServices();
        assertEquals("Receipt #3301", Host.text(details, R.id.receipt_no));
        assertEquals("$59.96", Host.text(details, R.id.receipt_price));
        ListView lines = details.findViewById(android.R.id.list);
        // Expects two lines, whose prices 32.99 + 26.97 add up to the receipt total of 59.96 shown
        // above.
        assertEquals(2, lines.getAdapter().getCount());
        int[] lineCells = { R.id.purchase_product_type, R.id.purchase_price, R.id.purchase_sku };
        assertEquals("Black Ink Cartridge | $32.99 | SKU #560913", row(details, 0, lineCells));
        assertEquals("Copy Paper, 500 Sheets | $26.97 | SKU #211122", row(details, 1, lineCells));
    }

    @Test
    public void frequentListsTopItemsByQuantity() throws Exception {
        RecentPurchaseActivity recent = Host.openClubTab(R.id.button_purchases, RecentPurchaseActivity.class);
        // Calls the handler directly with a null view instead of tapping a button.
        recent.onFrequent(null);
        FrequentPurchaseActivity frequent = Host.follow(recent, FrequentPurchaseActivity.class);
        ListView list = frequent.findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        int[] cells = { R.id.purchase_quantity, R.id.purchase_product_type, R.id.purchase_avg_price };
        // The quantity cell renders with a leading space, and the rows are ordered by quantity, so
        // 5 comes before 2.
        assertEquals(" 5 | Copy Paper, 500 Sheets | $8.99", row(frequent, 0, cells));
        assertEquals(" 2 | Gel Pens, 12 Pack | $11.49", row(frequent, 1, cells));
    }
}

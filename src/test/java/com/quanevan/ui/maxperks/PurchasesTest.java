package com.quanevan.ui.maxperks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

    /** Signs Pat in on the sign-in screen and opens the purchases tab of the club's sub-menu. */
    private RecentPurchaseActivity openPurchases() throws Exception {
        RewardsActivity rewards = Host.signIn("pat.buyer@example.com", "maxperks1");
        rewards.onTab(rewards.findViewById(R.id.button_purchases));
        RecentPurchaseActivity recent = Host.follow(rewards, RecentPurchaseActivity.class);
        Host.runStartedServices();
        return recent;
    }

    private static String row(Activity screen, int position, int... ids) {
        ListView list = screen.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(text.length() == 0 ? "" : " | ").append(((TextView) row.findViewById(id)).getText());
        }
        return text.toString();
    }

    private static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).toString();
    }

    @Test
    public void receiptsComeNewestFirstWithTotalsAndOpenTheirLines() throws Exception {
        RecentPurchaseActivity recent = openPurchases();
        ListView list = recent.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        int[] cells = { R.id.receipt_date, R.id.receipt_number, R.id.receipt_value };
        assertEquals(daysAgo(4) + " | Receipt #3301 | $59.96", row(recent, 0, cells));
        assertEquals(daysAgo(18) + " | Receipt #1187 | $40.96", row(recent, 1, cells));
        assertEquals(daysAgo(45) + " | Receipt #OM-19876 | $129.99", row(recent, 2, cells));

        list.performItemClick(null, 0, 0);
        RecentPurchaseDetailsActivity details = Host.follow(recent, RecentPurchaseDetailsActivity.class);
        Host.runStartedServices();
        assertEquals("Receipt #3301", ((TextView) details.findViewById(R.id.receipt_no)).getText().toString());
        assertEquals("$59.96", ((TextView) details.findViewById(R.id.receipt_price)).getText().toString());
        ListView lines = details.findViewById(android.R.id.list);
        assertEquals(2, lines.getAdapter().getCount());
        int[] lineCells = { R.id.purchase_product_type, R.id.purchase_price, R.id.purchase_sku };
        assertEquals("Black Ink Cartridge | $32.99 | SKU #560913", row(details, 0, lineCells));
        assertEquals("Copy Paper, 500 Sheets | $26.97 | SKU #211122", row(details, 1, lineCells));
    }

    @Test
    public void frequentListsTopItemsByQuantity() throws Exception {
        RecentPurchaseActivity recent = openPurchases();
        recent.onFrequent(null);
        FrequentPurchaseActivity frequent = Host.follow(recent, FrequentPurchaseActivity.class);
        ListView list = frequent.findViewById(android.R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        int[] cells = { R.id.purchase_quantity, R.id.purchase_product_type, R.id.purchase_avg_price };
        assertEquals(" 5 | Copy Paper, 500 Sheets | $8.99", row(frequent, 0, cells));
        assertEquals(" 2 | Gel Pens, 12 Pack | $11.49", row(frequent, 1, cells));
    }
}

package com.quanevan.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.service.SyncService;
import com.quanevan.ui.deals.CategoriesQuery;
import com.quanevan.ui.deals.ProductsQuery;
import com.quanevan.ui.maxperks.PurchasesQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * SyncService's commands fetch and parse the stand-in's replies, SyncHelper stores them, and the
 * provider gives them back with the projections and sort orders of the screens that read them.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncHelperTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void storedRepliesComeBackInTheScreensOrder() throws Exception {
        // stores nearest first, as StoreMapActivity asks (its StoresQuery is package-private)
        Field map = Class.forName("com.quanevan.ui.store.StoresQuery").getField("PROJECTION_MAP");
        map.setAccessible(true);
        sync("shc_store", "args_latitude", "41.7858", "args_longitude", "-88.1472", "args_search_radius", "25");
        assertEquals("Naperville 1 | Lisle 2.9 | Aurora 5.3 | Downers Grove 7.5 | Schaumburg 18.8",
                rows(resolver.query(SyncContract.Stores.CONTENT_URI, (String[]) map.get(null), null, null,
                        "distance ASC"), 3, 6));

        // one category's products: the weekly-ad listings of 60563 and the loyalty offer of that name
        sync("shc_shop_categories", "args_store_address", "60563");
        Cursor category = resolver.query(SyncContract.Categories.CONTENT_URI, CategoriesQuery.PROJECTION,
                "name=?", new String[] { "Technology" }, "sort_no ASC");
        assertTrue(category.moveToFirst());
        String catId = category.getString(CategoriesQuery.CATEGORY_ID);
        String count = category.getString(CategoriesQuery.CATEGORY_COUNT);
        category.close();
        assertEquals("5117802 3", catId + " " + count);
        sync("shc_shop_products", "args_store_address", "60563", "args_category_id", catId,
                "args_listing_count", count);
        assertEquals("SanDisk 16GB USB Flash Drive $19.99 | Logitech Wireless Mouse $24.99"
                + " | 16GB USB Flash Drive 9.99 each",
                rows(resolver.query(SyncContract.Categories.buildProductUri(catId), ProductsQuery.PROJECTION_LIST,
                        null, null, BaseColumns._ID + " ASC"), ProductsQuery.PRODUCT_NAME,
                        ProductsQuery.PRODUCT_PROMO_PRICE));

        // each receipt's lines come back under its own purchases uri, highest price first
        sync("shc_receipts", "args_receipt_id", "R1001");
        sync("shc_receipts", "args_receipt_id", "R1002");
        assertEquals("Black Ink Cartridge 32.99 560913 | Copy Paper, 500 Sheets 26.97 211122", purchases("R1001"));
        assertEquals("Gel Pens, 12 Pack 22.98 355480 | Copy Paper, 500 Sheets 17.98 211122", purchases("R1002"));
    }

    /** Starts SyncService with a command and its arguments, signed in as Pat, and runs it. */
    private static void sync(String command, String... args) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SYNC, null, RuntimeEnvironment.getApplication(), SyncService.class)
                .putExtra("command", command).putExtra("args_email", "pat.buyer@example.com")
                .putExtra("args_pass", "maxperks1").putExtra("args_maxperks", "70001234567");
        for (int i = 0; i < args.length; i += 2) {
            intent.putExtra(args[i], args[i + 1]);
        }
        RuntimeEnvironment.getApplication().startService(intent);
        Host.runStartedServices();
    }

    private String purchases(String receiptId) {
        return rows(resolver.query(SyncContract.Receipts.buildPurchaseUri(receiptId), PurchasesQuery.PROJECTION,
                null, null, "price DESC"),
                PurchasesQuery.PURCHASE_PRODUCT, PurchasesQuery.PURCHASE_PRICE, PurchasesQuery.PURCHASE_SKU);
    }

    /** The given columns of every row, " " between columns and " | " between rows. */
    private static String rows(Cursor cursor, int... columns) {
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            text.append(text.length() == 0 ? "" : " | ");
            for (int i = 0; i < columns.length; i++) {
                text.append(i == 0 ? "" : " ").append(cursor.getString(columns[i]));
            }
        }
        cursor.close();
        return text.toString();
    }
}

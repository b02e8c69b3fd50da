/*
 * Exercises the sync path from SyncService down to the content provider, with the StandIn rule
 * giving a fresh server and AsyncTasks that run at once. The first test sends two receipt commands
 * through sync, which builds the service intent with the member's account extras and has Host run
 * it, then reads each receipt back through purchases and rows. The second test inserts directly
 * through the ContentResolver and compares the change notifications in the order they were
 * recorded. The third parses offers with Gson, lets SyncHelper create their categories, looks up
 * the generated id and checks the product row filed under it.
 */
package com.quanevan.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.net.json.shc.OfferResponse;
import com.quanevan.service.SyncService;
import com.quanevan.ui.deals.CategoriesQuery;
import com.quanevan.ui.maxperks.PurchasesQuery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SyncService's receipt command fetches a receipt's lines, SyncHelper stores them, and the provider
 * gives each receipt's lines back apart, as the purchases screen reads them; the provider tells
 * observers of its inserts; offers fill the categories they are counted in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncHelperTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * One resolver serves the inserts, the queries and the shadow's notification log that the
     * second test reads.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eachReceiptsLinesComeBackUnderItsOwnUriHighestPriceFirst() throws Exception {
        // Two receipts are synced one after the other, so the assertions only hold if the second
        // sync adds to the first receipt's rows and each URI returns only its own receipt.
        sync("shc_receipts", "args_receipt_id", "R1001");
        sync("shc_receipts", "args_receipt_id", "R1002");
        // Each line is product, price and SKU joined by spaces, with rows joined by " | " in the
        // query's price DESC order, so 32.99 comes before 26.97.
        assertEquals("Black Ink Cartridge 32.99 560913 | Copy Paper, 500 Sheets 26.97 211122", purchases("R1001"));
        assertEquals("Gel Pens, 12 Pack 22.98 355480 | Copy Paper, 500 Sheets 17.98 211122", purchases("R1002"));
    }

    @Test
    public void insertsThroughTheStoresAndAReceiptsPurchasesUrisNotifyTheirObservers() {
        // Only a store_id and a receipt_id are given; this test checks the notifications, not the
        // stored rows.
        ContentValues store = new ContentValues();
        store.put("store_id", "1001");
        resolver.insert(SyncContract.Stores.CONTENT_URI, store);
        ContentValues line = new ContentValues();
        line.put("receipt_id", "R1001");
        resolver.insert(SyncContract.Receipts.buildPurchaseUri("R1001"), line);

        // The shadow records each notifyChange in order, so the list must equal exactly these two
        // URIs, stores first; any extra notification fails the equality.
        List<Uri> notified = new ArrayList<Uri>();
        for (ShadowContentResolver.NotifiedUri change : shadowOf(resolver).getNotifiedUris()) {
            notified.add(change.uri);
        }
        assertEquals(Arrays.asList(SyncContract.Stores.CONTENT_URI, SyncContract.Receipts.buildPurchaseUri("R1001")),
                notified);
    }

    @Test
    public void anOfferWhoseCategoryHasSpacesAroundItIsListedUnderTheTrimmedCategory() {
        // The category value has spaces around it, so the name=Toner lookup below finds a row only
        // if updateOffersCategories stored the trimmed name.
        List<OfferResponse> offers = new Gson().fromJson("[{\"imageURL\": \"http://images.loyalty.example/t.png\","
                + " \"category\": \" Toner \", \"productTitle\": \"Toner Kit\"}]",
                new TypeToken<List<OfferResponse>>() { }.getType());
        SyncHelper.updateOffersCategories(resolver, offers);
        Cursor category = resolver.query(SyncContract.Categories.CONTENT_URI, CategoriesQuery.PROJECTION, "name=?",
                new String[] { "Toner" }, null);
        // The provider generates the category id, so it is read back by name rather than assumed.
        category.moveToFirst();
        String categoryId = category.getString(CategoriesQuery.CATEGORY_ID);
        category.close();

        // Products are stored under the id read back above; column 0 of the product query is name,
        // the only column requested.
        SyncHelper.updateOffers(resolver, offers, categoryId);
        assertEquals("Toner Kit", rows(resolver.query(SyncContract.Categories.buildProductUri(categoryId),
                new String[] { "name" }, null, null, null), 0));
    }

    /** Starts SyncService with a command and its arguments, signed in as Pat, and runs it. */
    private static void sync(String command, String... args) throws Exception {
        // An explicit component lets Host.runStartedServices find SyncService by class name; the
        // account extras are put first, so a pair with the same key would replace them.
        Intent intent = new Intent(Intent.ACTION_SYNC, null, RuntimeEnvironment.getApplication(), SyncService.class)
                .putExtra("command", command).putExtra("args_email", "pat.buyer@example.com")
                .putExtra("args_pass", "maxperks1").putExtra("args_maxperks", "70001234567");
        // args is read as key and value pairs, e.g. ("args_receipt_id", "R1001") adds one extra;
        // an odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < args.length; i += 2) {
            intent.putExtra(args[i], args[i + 1]);
        }
        RuntimeEnvironment.getApplication().startService(intent);
        // Host calls onHandleIntent on this thread, so the sync has run before this method
        // returns.
        Host.runStartedServices();
    }

    private String purchases(String receiptId) {
        return rows(resolver.query(SyncContract.Receipts.buildPurchaseUri(receiptId), PurchasesQuery.PROJECTION,
                null, null, "price DESC"),
                PurchasesQuery.PURCHASE_PRODUCT, PurchasesQuery.PURCHASE_PRICE, PurchasesQuery.PURCHASE_SKU);
    }

    /** The given columns of every row, " " between columns and " | " between rows. */
    private static String rows(Cursor cursor, int... columns) {
        // The separator depends on the builder's length: nothing before the first row and " | "
        // before each later one. An empty cursor gives the empty string, and the cursor is closed
        // once all rows are read.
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

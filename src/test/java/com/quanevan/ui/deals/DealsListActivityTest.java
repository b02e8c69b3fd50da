/*
 * Drives the weekly deals list against the server behind the StandIn rule, with NapervilleGeocoder
 * answering geocoder lookups. One test feeds a GPS fix through the LocationManager shadow and
 * checks the heading, the zip sent to getcategories.aspx and the rendered rows. The other types
 * zips and checks the field errors, that invalid input sends no request, and that a zip the server
 * rejects clears the earlier list. lastRequest scans the server's recorded requests, and rows
 * renders each adapter row as text.
 */
package com.quanevan.ui.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.NapervilleGeocoder;
import com.quanevan.R;
import com.quanevan.standin.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekly deals categories: the zip from a location fix or typed in, the categories the
 * stand-in has for it, and the errors of a bad zip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NapervilleGeocoder.class)
public class DealsListActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void locationFixWithoutGeocodedZipGivesTheDefaultZipsCategoriesInSortOrder() throws Exception {
        DealsListActivity deals = Robolectric.buildActivity(DealsListActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // For this fix NapervilleGeocoder's reverse lookup returns null, which forces the
        // default-zip path.
        fix.setLatitude(40.75);
        fix.setLongitude(-73.99);
        fix.setAccuracy(50);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) deals.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the listeners that the activity registered during
        // setup; the services this starts are then run.
        shadowOf(manager).simulateLocation(fix);
        Host.runStartedServices();

        // The geocoder finds no address for the fix, so the default zip is searched.
        assertEquals(deals.getString(R.string.weekly_deals_for) + " 60563",
                ((TextView) deals.findViewById(R.id.weekly_deals_for)).getText().toString());
        // The newest getcategories.aspx request is the one checked, so an earlier search with
        // another zip would not satisfy this.
        assertEquals("60563", lastRequest("getcategories.aspx").param("citystatezip"));
        // MaxPerks and App Specials come from the offers and sort first; the offers also count in
        // their categories.
        assertEquals("[MaxPerks 1, App Specials 1, Weekly Ad 3, Office Supplies 2, Technology 3, "
                + "Furniture 3, Ink & Toner 1, Paper 1]", rows(deals).toString());
    }

    @Test
    public void badZipsShowTheScreensErrors() throws Exception {
        DealsListActivity deals = Robolectric.buildActivity(DealsListActivity.class).setup().get();
        EditText zip = (EditText) deals.findViewById(R.id.deals_zip);
        // Three digits fail the zip check and a blank string fails the empty check; each one sets
        // the error on the field itself.
        zip.setText("600");
        deals.onSearchZip(null);
        assertEquals(deals.getString(R.string.not_valid_zip_code), String.valueOf(zip.getError()));
        zip.setText(" ");
        deals.onSearchZip(null);
        assertEquals(deals.getString(R.string.empty_field), String.valueOf(zip.getError()));
        // Neither bad zip may start a request, so after the queued services run, no
        // getcategories.aspx call is recorded.
        Host.runStartedServices();
        assertNull(lastRequest("getcategories.aspx"));

        zip.setText("10001");
        deals.onSearchZip(null);
        Host.runStartedServices();
        // Seven categories for 10001; the product gallery test clicks index 5 of this same list.
        assertEquals(7, deals.getListView().getAdapter().getCount());

        // a zip the weekly ad does not cover: the error toast, and the rows of 10001 are gone
        zip.setText("99999");
        deals.onSearchZip(null);
        Host.runStartedServices();
        assertEquals("Not valid zip", ShadowToast.getTextOfLatestToast());
        // The count falls to zero, so a rejected zip must empty the adapter rather than leave the
        // rows of 10001.
        assertEquals(0, deals.getListView().getAdapter().getCount());
    }

    /**
     * Keeps the last recorded request whose path ends with the call name, so repeated calls give
     * the newest; null when none matched.
     */
    private Request lastRequest(String call) {
        Request found = null;
        for (Request request : standIn.server.received()) {
            if (request.path.endsWith(call)) {
                found = request;
            }
        }
        return found;
    }

    private static List<String> rows(DealsListActivity deals) {
        ListView list = deals.getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated afresh with no convertView, and its category and count are
            // joined by a space, e.g. "Technology 3".
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.deal_category)).getText() + " "
                    + ((TextView) row.findViewById(R.id.deal_count)).getText());
        }
        return rows;
    }
}

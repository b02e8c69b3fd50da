package com.quanevan.ui.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.NapervilleGeocoder;
import com.quanevan.R;
import com.quanevan.standin.Request;
import com.quanevan.ui.misc.QuanevanApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The store finder: a zip or address search on the map, the list in distance order and a store's
 * details opened from a marker's balloon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NapervilleGeocoder.class)
public class StoreMapActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void zipSearchMarksStoresInRadiusNearestFirstAndBalloonOpensDetails() throws Exception {
        // As the home search leaves it for a zip; no location fix has arrived yet.
        ((QuanevanApplication) RuntimeEnvironment.getApplication()).searchedZip = "60563";
        StoreMapActivity map = Robolectric.buildActivity(StoreMapActivity.class).setup().get();
        Host.runStartedServices();

        MapView mapView = map.getMapView();
        ItemizedOverlay<?> stores = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
        String[] nearestFirst = { "Naperville", "Lisle", "Aurora", "Downers Grove", "Schaumburg" };
        assertEquals(nearestFirst.length, stores.size()); // Chicago lies beyond the 25 miles
        for (int i = 0; i < nearestFirst.length; i++) {
            assertEquals(nearestFirst[i], stores.getItem(i).getSnippet());
        }

        // The map is centred on the nearest store; tapping its marker shows the balloon.
        OverlayItem nearest = stores.getItem(0);
        Point at = mapView.getProjection().toPixels(nearest.getPoint(), null);
        assertEquals(mapView.getWidth() / 2, at.x, 1);
        assertEquals(mapView.getHeight() / 2, at.y, 1);
        tap(mapView, at.x, at.y - 10);
        View balloon = mapView.getChildAt(0);
        assertEquals("Naperville", ((TextView) balloon.findViewById(R.id.store_snippet)).getText().toString());
        balloon.performClick();
        StoreDetailsActivity details = Host.follow(map, StoreDetailsActivity.class);
        assertEquals("1750 N Naper Blvd", text(details, R.id.store_address1));
        assertEquals("Naperville, IL, 60563", text(details, R.id.store_address2));

        // Call: a dialog first, then the dialler. Directions: a maps intent from the next fix.
        details.findViewById(R.id.call_phone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:630-555-0101", call.getDataString());
        details.findViewById(R.id.get_directions).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.78);
        fix.setLongitude(-88.15);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) details.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals("http://maps.google.com/maps?saddr=41.78,-88.15&daddr=41.7997,-88.1431",
                shadowOf(details).getNextStartedActivity().getDataString());

        map.findViewById(R.id.button_list).performClick();
        StoreListActivity list = Host.follow(map, StoreListActivity.class);
        ListAdapter rows = list.getListAdapter();
        assertEquals(nearestFirst.length, rows.getCount());
        View first = rows.getView(0, null, list.getListView());
        assertEquals("1750 N Naper Blvd", ((TextView) first.findViewById(R.id.address1)).getText().toString());
        View last = rows.getView(rows.getCount() - 1, null, list.getListView());
        assertEquals("Schaumburg, IL 60173", ((TextView) last.findViewById(R.id.address2)).getText().toString());
    }

    @Test
    public void addressTheGeocoderCannotPlaceIsNotValid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreMapActivity.class)
                .putExtra("address", "Nowhere Lane, Atlantis");
        StoreMapActivity map = Robolectric.buildActivity(StoreMapActivity.class, intent).setup().get();
        Host.runStartedServices();

        assertEquals("Address not valid", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ItemizedOverlay<?>) map.getMapView().getOverlays().get(0)).size());
        for (Request r : standIn.server.received()) {
            assertEquals("tags.analytics.example", r.host);
        }
    }

    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

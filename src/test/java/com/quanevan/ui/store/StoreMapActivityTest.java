package com.quanevan.ui.store;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.quanevan.StandIn;
import com.quanevan.Host;
import com.quanevan.NapervilleGeocoder;
import com.quanevan.R;
import com.quanevan.standin.Request;
import com.quanevan.ui.misc.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The store finder: a zip searched on the home screen marks the stores around it on the map, and
 * an address that the geocoder cannot place is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NapervilleGeocoder.class)
public class StoreMapActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** Types the search on the home screen, before any location fix, and opens the map it asks for. */
    private static StoreMapActivity searchOnHome(String input) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.type(home, R.id.store_input, input);
        home.onSearch(null);
        StoreMapActivity map = Host.follow(home, StoreMapActivity.class);
        // The store lookup runs in a started service.
        Host.runStartedServices();
        return map;
    }

    @Test
    public void zipSearchedOnHomeMarksStoresInRadiusNearestFirstAndCentresTheNearest() throws Exception {
        StoreMapActivity map = searchOnHome("60563");

        MapView mapView = map.getMapView();
        // The first overlay holds the store markers.
        ItemizedOverlay<?> stores = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
        // Nearest first, with only the stores within the radius.
        String[] nearestFirst = { "Naperville", "Lisle", "Aurora", "Downers Grove", "Schaumburg" };
        assertEquals(nearestFirst.length, stores.size()); // Chicago lies beyond the 25 miles
        for (int i = 0; i < nearestFirst.length; i++) {
            assertEquals(nearestFirst[i], stores.getItem(i).getSnippet());
        }
        Point at = mapView.getProjection().toPixels(stores.getItem(0).getPoint(), null);
        // The nearest store sits at the centre, within one pixel for rounding (a 481 px width has
        // its centre at 240).
        assertEquals(mapView.getWidth() / 2, at.x, 1);
        assertEquals(mapView.getHeight() / 2, at.y, 1);
    }

    @Test
    public void addressTheGeocoderCannotPlaceIsNotValid() throws Exception {
        // The shadow geocoder finds no place for this address.
        StoreMapActivity map = searchOnHome("Nowhere Lane, Atlantis");

        assertEquals("Address not valid", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ItemizedOverlay<?>) map.getMapView().getOverlays().get(0)).size());
        // Only analytics requests may be sent, so no store search goes out; an empty list also
        // passes.
        for (Request r : standIn.server.received()) {
            assertEquals("tags.analytics.example", r.host);
        }
    }
}

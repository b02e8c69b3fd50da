/*
 * Keeps map markers in a list and feeds them to ItemizedOverlay. ItemizedOverlay reads the list
 * through size and createItem only when populate runs. Every change to the list is followed by
 * clearing the focused index and populating again. A tap shows the item's title as a toast, and
 * getCenter averages all item positions.
 */
package com.quanevan.ui.store;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class BasicItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    private List<OverlayItem> mItems = new ArrayList<OverlayItem>();

    private Drawable mMarker;

    private Context mCtx;

    public BasicItemizedOverlay(Context ctx, Drawable marker) {
        super(marker);
        mMarker = marker;
        mCtx = ctx;
        populate();
    }

    public void addOverlay(OverlayItem overlay) {
        mItems.add(overlay);
        // -1 means no item is focused, so the focus does not point at an index the new list may
        // not hold.
        setLastFocusedIndex(-1);
        populate();
    }

    /**
     * Clears all of the items from the list.
     */
    public void clear() {
        mItems.clear();
        setLastFocusedIndex(-1);
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return (mItems.get(i));
    }

    /**
     * Returns the number of items in the list.
     */
    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public boolean onTap(int index) {
        OverlayItem item = mItems.get(index);
        Toast.makeText(mCtx, item.getTitle(), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Sets the marker's bounds so its bottom center sits on each item's point.
        boundCenterBottom(mMarker);
        super.draw(canvas, mapView, shadow);
    }

    /**
     * Approximates the center of all the points.
     */
    public GeoPoint getCenter() {
        GeoPoint point;
        long lat = 0;
        long longitude = 0;
        int num = 0;

        // Example: latitudes of 40,000,000 and 42,000,000 microdegrees average to 41,000,000. At
        // least one item is needed, because each sum is divided by the count.
        for (OverlayItem item : mItems) {
            point = item.getPoint();
            // Sums microdegree values in a long, so many points do not overflow.
            lat += point.getLatitudeE6();
            longitude += point.getLongitudeE6();
            num++;
        }

        return new GeoPoint((int) (lat / num), (int) (longitude / num));
    }

    /**
     * Lets callers that change items outside addOverlay and clear make the overlay re-read them.
     */
    public void populateNow() {
        populate();
    }

}

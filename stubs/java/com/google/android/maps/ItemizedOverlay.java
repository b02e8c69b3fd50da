/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps): ItemizedOverlay, a layer
 * of markers that draws them and turns a tap on one into onTap(index).
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A layer of OverlayItems, all drawn with the default marker.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    private int lastFocusedIndex = -1;
    private int latSpanE6;
    private int lonSpanE6;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /**
     * Reads every item through size() and createItem(i), keeps them and their spans.
     */
    protected final void populate() {
        items.clear();
        int n = size();
        int minLat = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE;
        int maxLon = Integer.MIN_VALUE;
        for (int i = 0; i < n; i++) {
            Item item = createItem(i);
            items.add(item);
            GeoPoint p = item.getPoint();
            minLat = Math.min(minLat, p.getLatitudeE6());
            maxLat = Math.max(maxLat, p.getLatitudeE6());
            minLon = Math.min(minLon, p.getLongitudeE6());
            maxLon = Math.max(maxLon, p.getLongitudeE6());
        }
        latSpanE6 = n == 0 ? 0 : maxLat - minLat;
        lonSpanE6 = n == 0 ? 0 : maxLon - minLon;
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    protected void setLastFocusedIndex(int i) {
        lastFocusedIndex = i;
    }

    public int getLatSpanE6() {
        return latSpanE6;
    }

    public int getLonSpanE6() {
        return lonSpanE6;
    }

    /**
     * Called when the item at index is tapped.
     *
     * @return true if the tap was handled
     */
    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Hit-tests the markers, last drawn first, and hands a hit on to onTap(index).
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Projection proj = mapView.getProjection();
        Point tap = proj.toPixels(p, new Point());
        Point at = new Point();
        Rect bounds = markerBounds();
        for (int i = items.size() - 1; i >= 0; i--) {
            proj.toPixels(items.get(i).getPoint(), at);
            if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
                lastFocusedIndex = i;
                return onTap(i);
            }
        }
        return false;
    }

    /**
     * Draws the default marker at each item's point; the shadow pass draws nothing.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The library's ItemizedOverlay draws a skewed shadow of each marker in this pass; this
        // one draws none.
        if (shadow || defaultMarker == null) {
            return;
        }
        Projection proj = mapView.getProjection();
        Point at = new Point();
        for (Item item : items) {
            proj.toPixels(item.getPoint(), at);
            canvas.save();
            canvas.translate(at.x, at.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Anchors the drawable at its bottom centre.
     */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int w = balloon.getIntrinsicWidth();
        int h = balloon.getIntrinsicHeight();
        balloon.setBounds(-w / 2, -h, w - w / 2, 0);
        return balloon;
    }

    /**
     * The marker's bounds, or its bottom-centre box while it has none yet.
     */
    private Rect markerBounds() {
        if (defaultMarker == null) {
            return new Rect();
        }
        Rect bounds = defaultMarker.getBounds();
        if (bounds.isEmpty()) {
            int w = defaultMarker.getIntrinsicWidth();
            int h = defaultMarker.getIntrinsicHeight();
            bounds = new Rect(-w / 2, -h, w - w / 2, 0);
        }
        return bounds;
    }
}

/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps): Overlay, a layer drawn
 * over a MapView that can take taps.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * A layer of a MapView.
 */
public abstract class Overlay {

    /**
     * Draws the layer; called once with shadow true, then with shadow false.
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /**
     * @return true if the tap at p was handled
     */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}

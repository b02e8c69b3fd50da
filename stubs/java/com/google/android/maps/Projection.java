/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps): Projection, converting
 * between map points and screen pixels of a MapView.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between GeoPoints and pixel positions in the MapView.
 */
public interface Projection {

    /**
     * Fills out with the pixel position of in and returns it.
     */
    Point toPixels(GeoPoint in, Point out);

    /**
     * @return the map point at the given pixel position
     */
    GeoPoint fromPixels(int x, int y);
}

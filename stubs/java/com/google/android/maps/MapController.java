/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps): MapController, which
 * holds the centre and zoom level of its MapView.
 */
package com.google.android.maps;

/**
 * Moves and zooms one MapView.
 */
public final class MapController {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    private final MapView mapView;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = MIN_ZOOM;
    private int pendingLatSpanE6 = -1;
    private int pendingLonSpanE6 = -1;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Moves the centre to point at once (the stand-in does not animate).
     */
    public void animateTo(GeoPoint point) {
        center = point;
        mapView.onMapMoved();
    }

    /**
     * @return the new zoom level, clamped to the supported levels
     */
    public int setZoom(int zoomLevel) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
        mapView.onMapMoved();
        return zoom;
    }

    /**
     * Picks the closest zoom that still shows the given spans around the current centre. Before
     * the view has a size, the spans are kept and applied once it has one; a span of 0 leaves the
     * zoom as it is.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            pendingLatSpanE6 = latSpanE6;
            pendingLonSpanE6 = lonSpanE6;
            return;
        }
        pendingLatSpanE6 = -1;
        pendingLonSpanE6 = -1;
        if (latSpanE6 <= 0 && lonSpanE6 <= 0) {
            return;
        }
        int level = MAX_ZOOM;
        while (level > MIN_ZOOM && (latSpanE6 * MapView.pixelsPerMicrodegree(level) > mapView.getHeight()
                || lonSpanE6 * MapView.pixelsPerMicrodegree(level) > mapView.getWidth())) {
            level--;
        }
        setZoom(level);
    }

    GeoPoint getCenter() {
        return center;
    }

    int getZoom() {
        return zoom;
    }

    /**
     * Applies a zoomToSpan that came before the view had a size.
     */
    void onSizeKnown() {
        if (pendingLatSpanE6 >= 0) {
            zoomToSpan(pendingLatSpanE6, pendingLonSpanE6);
        }
    }
}

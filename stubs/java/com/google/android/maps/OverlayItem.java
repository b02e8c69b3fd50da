/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps): OverlayItem, one marker
 * of an ItemizedOverlay.
 */
package com.google.android.maps;

/**
 * A point with a title and snippet.
 */
public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }
}

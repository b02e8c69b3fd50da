/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps): MapActivity, a plain
 * Activity that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * Base activity of a screen that shows a MapView.
 */
public abstract class MapActivity extends Activity {

    /**
     * @return whether the screen shows route information
     */
    protected abstract boolean isRouteDisplayed();
}

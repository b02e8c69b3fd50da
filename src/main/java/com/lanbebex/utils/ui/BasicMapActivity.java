/*
 * Base map screen that shows the store map layout with built-in zoom controls and keeps lifecycle
 * flags so subclasses can tell a first launch from a restore or a resume. onCreate sets the
 * created flag, onRestoreInstanceState sets the interrupted flag, and onPause clears both, so the
 * three is-queries describe only the time since the last pause.
 */
package com.lanbebex.utils.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.quanevan.R;
import com.quanevan.ui.misc.QuanevanApplication;

public class BasicMapActivity extends MapActivity {
	protected QuanevanApplication app;
	private boolean wasInterrupted;
	private boolean wasCreated;
	private MapView mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_map);

		app = (QuanevanApplication) getApplicationContext();
		wasCreated = true;

		mMap = (MapView) findViewById(R.id.map);
		mMap.setBuiltInZoomControls(true);
	}

	protected void createOverlays() {
	};

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Converts degrees to the integer microdegrees GeoPoint takes, and the cast truncates toward
	 * zero; for example, lat 40.7128 gives 40712800.
	 */
	protected final GeoPoint getPoint(double lat, double lon) {
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	public final MapView getMapView() {
		return mMap;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		wasInterrupted = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		wasInterrupted = false;
		wasCreated = false;
	}

	public boolean isRestoring() {
		return wasInterrupted;
	}

	public boolean isResuming() {
		return !wasCreated;
	}

	/**
	 * True only after onCreate and before any pause, with no saved state restored; a recreated
	 * activity reports restoring instead.
	 */
	public boolean isLaunching() {
		return !wasInterrupted && wasCreated;
	}

	protected final void setZoom(int level) {
		mMap.getController().setZoom(level);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final boolean handled;
		// The Z key pops up the map's zoom controls and consumes the event, while other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_Z) {
			mMap.displayZoomControls(true);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}

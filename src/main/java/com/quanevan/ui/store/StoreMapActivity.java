/*
 * Shows nearby stores as balloon markers on a map and decides at launch which search to run.
 * onResume searches by an address extra, else by the saved zip, else gets a location fix, turns it
 * into a zip with a geocoder task and asks SyncService for stores around that location. The
 * service's results are not read here directly: a content observer on the stores refresh Uri
 * requeries the cursor and rebuilds the marker overlay. Location, zip and default values live on
 * the shared app object, so this screen and the list screen see the same searched zip.
 */
package com.quanevan.ui.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.lanbebex.utils.LocationUtils;
import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.net.GeocoderZipTask;
import com.lanbebex.utils.net.GeocoderZipTaskResponse;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.provider.SyncContract;
import com.quanevan.service.SyncService;
import com.quanevan.utils.QuanevanUtils;

public class StoreMapActivity extends BasicQuanevanMapActivity implements
		LocationUtils.LocationUpdateListener, BasicTaskListener {

	/**
	 * Zoom used when no stores are found and the map just centers on a location.
	 */
	private static final int DEFAULT_ZOOM_LEVEL = 7;
	private static final int DIALOG_NO_GPS = 0;

	private MapView mapView;
	private BalloonItemizedOverlay storesOverlay;
	private Cursor storesCursor;
	private String address;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private StoreContentObserver observer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.registerTabChangedListener(this,
				R.id.tab_find_a_store);
		setupLoading();

		address = getIntent().getStringExtra("address");
		// The same cursor is requeried by the observer and walked by createOverlays, so the
		// markers follow its current rows.
		storesCursor = managedQuery(SyncContract.Stores.CONTENT_URI,
				StoresQuery.PROJECTION_MAP, null, null,
				"distance ASC");

		observer = new StoreContentObserver(new Handler());
		// Passing true also reports changes to Uris beneath the refresh Uri.
		getContentResolver()
				.registerContentObserver(SyncContract.Stores.REFRESH_URI, true, observer);

		mapView = getMapView();
		// Built before the observer can fire, so the first overlay shows whatever rows are already
		// stored, and passing false means no toast appears when there are none.
		createOverlays(false);
		mapView.getOverlays().add(storesOverlay);
		mapView.setBuiltInZoomControls(false);

		populateHeader(R.drawable.header_orange,
				getString(R.string.find_a_store_caps));
	}

	@Override
	protected void onResume() {
		super.onResume();
		((RadioGroup) findViewById(R.id.tab_group))
				.check(R.id.tab_find_a_store);
		((RadioGroup) findViewById(R.id.group_map_list)).check(R.id.button_map);

		// Priority order: the address extra, then the saved zip, then a fresh fix if the current
		// one is not good enough, then geocoding the fix when no zip is known, and otherwise the
		// known zip.
		if (isLaunching()) {
			if (!TextUtils.isEmpty(address)) {
				search(address);
			} else if (!TextUtils.isEmpty(app.searchedZip)) {
				search(app.searchedZip);
				updateViews();
			} else if (!LocationUtils.isGoodEnough(app.currentLocation)) {
				boolean available = LocationUtils.requestLocationUpdates(this,
						this);
				if (!available) {
					Toast.makeText(this, "No way to get current location",
							Toast.LENGTH_SHORT).show();
					// refresh reads app.currentLocation, so the default location must be set
					// before it is called.
					app.currentLocation = app.defaultLocation;
					app.currentZip = app.defaultZip;
					app.searchedZip = app.defaultZip;
					refresh();
					updateViews();
				} else {
					// The loading view shows while the app waits for a fix, and onLocationUpdate
					// continues the flow from there.
					loading.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.isEmpty(app.currentZip)) {
				// current location found but no zip, get zip with task
				BasicTask task = new GeocoderZipTask(app, this);
				// The task takes latitude and longitude as strings, e.g. 40.5 and -74.25 become
				// "40.5" and "-74.25"; its result arrives in onTaskSuccess or onTaskFailure.
				task.execute("" + app.currentLocation.getLatitude(), ""
						+ app.currentLocation.getLongitude());
			} else {
				// have zip already
				app.searchedZip = app.currentZip;
				refresh();
				updateViews();
			}
		}
		CoremetricsService.statsFirePageView(app, "StoreLocatorView");
	}

	@Override
	protected void onPause() {
		LocationUtils.removeLocationUpdates(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_NO_GPS:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.gps_disabled)
						.setCancelable(false)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Opens the system location settings screen.
										launchGpsOptions();
									}
								})
						.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public void onListView(View v) {
		Intent intent = new Intent(this, StoreListActivity.class);
		// Starting the list on top keeps this activity alive, so the list's map button returns
		// here.
		startActivityForResult(intent, 0);
	}

	public void onSearchZip(View v) {
		EditText searchEditText = (EditText) findViewById(R.id.store_input);
		String zipCode = searchEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(zipCode)) {
			if (QuanevanUtils.isValidZip(zipCode)) {
				UiUtils.hideSoftKeyboard(this, searchEditText);
				app.searchedZip = zipCode;
				search(zipCode);
				updateViews();
			} else {
				searchEditText.setError(getString(R.string.not_valid_zip_code));
			}
		} else {
			searchEditText.setError(getString(R.string.empty_field));
		}
	}

	public void onLocationUpdate(Location location) {
		app.currentLocation = location;
		// Every fix is saved as the current location, even a poor one; only a good-enough fix
		// stops updates and starts geocoding.
		if (LocationUtils.isGoodEnough(app.currentLocation)) {
			LocationUtils.removeLocationUpdates(this);

			// Cleared so a zip from an earlier location is not kept while the new one is geocoded.
			app.currentZip = null;
			BasicTask task = new GeocoderZipTask(app, this);
			task.execute("" + app.currentLocation.getLatitude(), ""
					+ app.currentLocation.getLongitude());
		}
	}

	public void onHideTaskProgress(int taskId) {
		loading.setVisibility(View.GONE);
	}

	public void onShowTaskProgress(int taskId) {
		loading.setVisibility(View.VISIBLE);
	}

	public void onTaskFailure(int taskId, BasicTaskResponse taskResponse) {
		LogUtils.d("Could not get zip");
		// Sync searched zip with default zip
		app.searchedZip = app.defaultZip;
		refresh();
		updateViews();
	}

	public void onTaskSuccess(int taskId, BasicTaskResponse taskResponse) {
		// The cast relies on the geocoder task reporting a GeocoderZipTaskResponse.
		app.currentZip = ((GeocoderZipTaskResponse) taskResponse).zip;
		LogUtils.d("Zip found : " + app.currentZip);
		// Sync searched zip with found zip
		app.searchedZip = app.currentZip;
		refresh();
		updateViews();
	}

	private class StoreContentObserver extends ContentObserver {

		public StoreContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The cursor is requeried first so createOverlays walks the new rows. Then the old
			// overlay is swapped for a rebuilt one, and its open balloon is closed so it does not
			// stay on screen.
			storesCursor.requery();
			mapView.getOverlays().remove(storesOverlay);
			storesOverlay.removeBalloon();
			mapView.invalidate();
			storesOverlay = null;
			// true makes an empty result show the no-stores toast.
			createOverlays(true);
			mapView.getOverlays().add(storesOverlay);
			mapView.invalidate();
			updateViews();
		}

	}

	private void search(String cityStateZip) {
		Intent intent = new Intent(Intent.ACTION_SYNC, null, this,
				SyncService.class);
		intent.putExtra("receiver", serviceReceiver);
		intent.putExtra("command", "shc_store_address");
		intent.putExtra("args_search_radius", app
				.getSearchRadius());
		intent.putExtra("args_store_address", cityStateZip);
		startService(intent);
	}

	protected void createOverlays(boolean updated) {
		Drawable drawable = getResources().getDrawable(
				R.drawable.store_balloon_marker);
		// Each build creates a new overlay whose markers use the store balloon layout and marker
		// drawable.
		storesOverlay = new BalloonItemizedOverlay(this, R.layout.store_balloon,
				drawable);

		if (storesCursor != null && storesCursor.moveToFirst()) {
			do {
				double lat = Double.parseDouble(storesCursor
						.getString(StoresQuery.STORE_LATITUDE));
				double lon = Double.parseDouble(storesCursor
						.getString(StoresQuery.STORE_LONGITUDE));
				GeoPoint point = getPoint(lat, lon);
				String city = storesCursor.getString(StoresQuery.STORE_CITY);
				String storeId = storesCursor.getString(StoresQuery._ID);
				// Each marker carries the row's city as its snippet and its _id as the store id;
				// the title is null.
				StoreOverlayItem storeOverlayItem = new StoreOverlayItem(point,
						null, city, storeId);
				storesOverlay.addOverlay(storeOverlayItem);

				// Position 0 is the first row in distance order, so the map pans to the nearest
				// store.
				if (storesCursor.getPosition() == 0) {
					mapView.getController().animateTo(point);
				}
			} while (storesCursor.moveToNext());
			// Every item is added before zooming, so the span covers all markers; e.g. stores
			// spread over two degrees of latitude give a latitude span of 2,000,000 in E6 units.
			storesOverlay.populateNow();
			mapView.getController().zoomToSpan(storesOverlay.getLatSpanE6(),
					storesOverlay.getLonSpanE6());
		} else {
			if (updated) {
				Toast.makeText(this, getString(R.string.no_stores_nearby),
						Toast.LENGTH_SHORT).show();
			}

			// onCreate runs this before any fix may have arrived, so the default location stands
			// in while app.currentLocation is still null.
			Location location = app.currentLocation != null ? app.currentLocation
					: app.defaultLocation;
			GeoPoint point = getPoint(location.getLatitude(), location.getLongitude());
			mapView.getController().animateTo(point);
			mapView.getController().setZoom(DEFAULT_ZOOM_LEVEL);
		}

	}

	private void launchGpsOptions() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	private void refresh() {
		Intent intent = new Intent(Intent.ACTION_SYNC, null, this,
				SyncService.class);
		intent.putExtra("receiver", serviceReceiver);
		intent.putExtra("command", "shc_store");
		// Searches stores by coordinates rather than by address; the coordinates are sent as
		// strings.
		intent.putExtra("args_latitude", ""
				+ app.currentLocation.getLatitude());
		intent.putExtra("args_longitude", ""
				+ app.currentLocation.getLongitude());
		intent.putExtra("args_search_radius", app
				.getSearchRadius());
		startService(intent);
	}

	private void updateViews() {
		TextView store_list_for = (TextView) findViewById(R.id.store_list_for);
		// The text is a fixed string resource, so it does not change with the search.
		store_list_for.setText(getString(R.string.store_list_for));
	}
	

}

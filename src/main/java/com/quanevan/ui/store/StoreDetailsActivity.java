/*
 * Shows one store's details, read from the provider row at the Uri the launching intent carries,
 * and offers calling, emailing and map directions to that store. onCreate queries the row, and
 * populateViews copies its name, address, phone and hours into views while keeping the address
 * lines, phone and coordinates in fields. Those fields feed the button handlers. Calling and
 * directions each go through a confirmation dialog first. Directions start location updates with
 * this activity as listener, onLocationUpdate opens a maps intent from the first good-enough fix
 * to the store, and onPause stops updates if the user leaves first.
 */
package com.quanevan.ui.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbebex.utils.IntentUtils;
import com.lanbebex.utils.LocationUtils;
import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.ui.misc.BasicQuanevanActivity;

public class StoreDetailsActivity extends BasicQuanevanActivity implements
		LocationUtils.LocationUpdateListener {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; the values only need to
	 * differ from each other.
	 */
	private static final int DIALOG_CALL_NUMBER = 0;
	private static final int DIALOG_GET_DIRECTIONS = 1;

	private Uri storeUri;
	private String address1;
	private String address2;

	private String storePhoneNo;
	/**
	 * Built by populateViews from the row's latitude and longitude strings; it is the destination
	 * of the maps intent.
	 */
	private Location storeLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_details);
		app.registerTabChangedListener(this,
				R.id.tab_find_a_store);

		// The intent's data Uri names the single store row to show; StoreListActivity builds it
		// from the clicked row's id.
		storeUri = getIntent().getData();
		// managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(storeUri,
				StoresQuery.PROJECTION_DETAILS, null, null,
				"distance ASC");

		populateHeader(R.drawable.header_orange,
				getString(R.string.find_a_store_caps));
		populateViews(cursor);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_CALL_NUMBER:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// The dialog is built the first time it is shown, and by then populateViews has
				// already set storePhoneNo in onCreate.
				builder.setTitle(storePhoneNo);
				builder.setIcon(0);
				// Not cancelable, so back does not close it; only OK, which dials the number, or
				// Cancel dismisses it.
				builder.setMessage(R.string.do_you_want_to_call)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										UiUtils
												.callPhoneNumber(
														StoreDetailsActivity.this,
														storePhoneNo);
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				dialog = builder.create();
				break;
			case DIALOG_GET_DIRECTIONS:
				AlertDialog.Builder directionsBuilder = new AlertDialog.Builder(this);
				directionsBuilder.setIcon(0);
				directionsBuilder.setMessage(R.string.you_will_exit_the_app)
						.setCancelable(false)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// requestLocationUpdates reports whether any source can
										// supply a fix; when it is false, only the log line
										// follows and no maps intent is started.
										boolean available = LocationUtils
												.requestLocationUpdates(
														StoreDetailsActivity.this,
														StoreDetailsActivity.this);
										if (!available) {
											LogUtils
													.d("No way to get current location");
										}
										dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				dialog = directionsBuilder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		((RadioGroup) findViewById(R.id.tab_group))
				.check(R.id.tab_find_a_store);
		CoremetricsService.statsFirePageView(app, "StoreDetailsView");
	}

	@Override
	protected void onPause() {
		// Stops any updates started from the directions dialog so they stop arriving once the
		// activity leaves the foreground.
		LocationUtils.removeLocationUpdates(this);
		super.onPause();
	}

	public void onGetDirections(View v) {
		showDialog(DIALOG_GET_DIRECTIONS);
	}

	public void onCallPhoneNumber(View v) {
		showDialog(DIALOG_CALL_NUMBER);
	}

	public void onSendToEmail(View v) {
		// The email body is the two address lines joined by a newline, e.g. "12 Main
		// St\nSpringfield, IL, 62701".
		Intent i = IntentUtils.newEmailIntent(this, null,
				getString(R.string.store_send_to_email_subject), address1 + "\n"
						+ address2, true, null);
		startActivity(i);
	}

	public void onLocationUpdate(Location location) {
		// Fixes that fail the quality check are ignored and updates keep coming; the first one
		// that passes stops updates, so one request launches one maps intent.
		if (LocationUtils.isGoodEnough(location)) {
			LocationUtils.removeLocationUpdates(this);
			Intent intent = IntentUtils
					.newMapsIntent(this, location.getLatitude(),
							location.getLongitude(), storeLocation
									.getLatitude(), storeLocation
									.getLongitude());
			startActivity(intent);
		}
	}

	private void populateViews(Cursor c) {
		// With a null cursor or an empty result, every view keeps its layout text and the address,
		// phone and location fields stay null.
		if (c != null && c.moveToFirst()) {
			// Store name
			TextView store_name = (TextView) findViewById(R.id.store_name);
			store_name.setText(c.getString(StoresQuery.STORE_NAME));

			// Address 1
			TextView store_address1 = (TextView) findViewById(R.id.store_address1);
			address1 = c.getString(StoresQuery.STORE_ADDRESS);
			store_address1.setText(address1);

			// Address 2
			TextView store_address2 = (TextView) findViewById(R.id.store_address2);
			// The second address line is city, state and zip joined by ", ", e.g. "Springfield",
			// "IL" and "62701" give "Springfield, IL, 62701".
			address2 = c.getString(StoresQuery.STORE_CITY)
					+ ", "
					+ c.getString(StoresQuery.STORE_STATE)
					+ ", "
					+ c.getString(StoresQuery.STORE_ZIP);
			store_address2.setText(address2);

			// Coordinates
			storeLocation = new Location(LocationManager.GPS_PROVIDER);
			// The coordinates are stored as text columns and parsed here; parseDouble throws
			// NumberFormatException on a non-numeric value.
			storeLocation.setLatitude(Double.parseDouble(c
					.getString(StoresQuery.STORE_LATITUDE)));
			storeLocation.setLongitude(Double.parseDouble(c
					.getString(StoresQuery.STORE_LONGITUDE)));

			// Phone
			TextView store_phone = (TextView) findViewById(R.id.store_phone);
			storePhoneNo = c.getString(StoresQuery.STORE_PHONE);
			store_phone.setText(storePhoneNo);

			TextView store_monfri_hours = (TextView) findViewById(R.id.store_monfri_hours);
			store_monfri_hours.setText(c.getString(StoresQuery.STORE_WEEKLY_HOURS));

			TextView store_sat_hours = (TextView) findViewById(R.id.store_sat_hours);
			store_sat_hours.setText(c.getString(StoresQuery.STORE_SAT_HOURS));

			TextView store_sun_hours = (TextView) findViewById(R.id.store_sun_hours);
			store_sun_hours.setText(c.getString(StoresQuery.STORE_SUN_HOURS));
		}

	}

}

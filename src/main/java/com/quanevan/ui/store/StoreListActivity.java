/*
 * Lists stores from the provider, nearest first, and lets the user search by zip or open one
 * store's details. onCreate binds the distance-sorted cursor to the list. A valid zip typed into
 * the search box is stored on the app object and sent to SyncService as a store-address command.
 * Tapping a row opens StoreDetailsActivity with that row's Uri.
 */
package com.quanevan.ui.store;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.provider.SyncContract;
import com.quanevan.service.SyncService;
import com.quanevan.ui.misc.BasicQuanevanListActivity;
import com.quanevan.utils.QuanevanUtils;

public class StoreListActivity extends BasicQuanevanListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		app.registerTabChangedListener(this,
				R.id.tab_find_a_store);
		setupLoading();

		// Sorted by distance ascending, so the closest store is the first row.
		Cursor cursor = managedQuery(SyncContract.Stores.CONTENT_URI,
				StoresQuery.PROJECTION_LIST, null, null,
				"distance ASC");
		
		StoreAdapter adapter = new StoreAdapter(this,
				R.layout.row_store, cursor);
		setListAdapter(adapter);

		populateHeader(R.drawable.header_orange,
				getString(R.string.find_a_store_caps));
	}

	@Override
	protected void onResume() {
		super.onResume();
		((RadioGroup) findViewById(R.id.tab_group))
				.check(R.id.tab_find_a_store);
		((RadioGroup) findViewById(R.id.group_map_list)).check(R.id.button_list);
		updateViews();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent i = new Intent(this, StoreDetailsActivity.class);
		// The list's row id is turned into text and then into a single-store Uri, e.g. id 42
		// becomes "42".
		i.setData(SyncContract.Stores.buildStoreUri(id + ""));
		startActivity(i);
	}

	public void onMapView(View v) {
		// When this list was opened from the map's list button, finishing returns to the map.
		finish();
	}

	public void onSearchZip(View v) {
		EditText searchEditText = (EditText) findViewById(R.id.store_input);
		String zipCode = searchEditText.getText().toString().trim();
		// Empty and invalid input each set an error on the field and send nothing. Only a valid
		// zip is saved to app.searchedZip, which the map screen also searches on its next launch.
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

	private void updateViews() {
		TextView store_list_for = (TextView) findViewById(R.id.store_list_for);
		store_list_for.setText(getString(R.string.store_list_for));
	}

	private void search(String cityStateZip) {
		Intent intent = new Intent(Intent.ACTION_SYNC, null, this,
				SyncService.class);
		// The service gets this screen's result receiver plus the command and its arguments; the
		// search radius comes from the app object.
		intent.putExtra("receiver", serviceReceiver);
		intent.putExtra("command", "shc_store_address");
		intent.putExtra("args_search_radius", app
				.getSearchRadius());
		intent.putExtra("args_store_address", cityStateZip);
		startService(intent);
	}

}

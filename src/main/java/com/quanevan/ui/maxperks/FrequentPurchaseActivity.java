/*
 * Shows the member's most frequently bought items as a list. onCreate sets the layout, queries the
 * top-items content URI sorted by quantity from highest to lowest, and binds the rows through
 * FrequentPurchaseAdapter. It then fills the header, the wallet number and two "as of" labels.
 * onRecent leaves the screen by finishing it.
 */
package com.quanevan.ui.maxperks;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanevan.R;
import com.quanevan.provider.SyncContract;

public class FrequentPurchaseActivity extends BasicMaxperksListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_purchase_frequent);
		app.registerTabChangedListener(this, R.id.tab_maxperks);

		tabId = R.id.button_purchases;

		// managedQuery ties the cursor's lifecycle to this activity. The column indexes the
		// adapter reads must match the order of TopItemsQuery.PROJECTION.
		Cursor cursor = managedQuery(SyncContract.TopItems.CONTENT_URI, TopItemsQuery.PROJECTION, null, null,
				"quantity DESC");

		FrequentPurchaseAdapter adapter = new FrequentPurchaseAdapter(this, R.layout.row_purchase_frequent, cursor);
		setListAdapter(adapter);

		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Keep the MaxPerks tab and the frequent purchases button selected.
		((RadioGroup) findViewById(R.id.tab_group)).check(R.id.tab_maxperks);
		((RadioGroup) findViewById(R.id.group_purchases)).check(R.id.button_frequent);
	}

	/**
	 * Closes this screen instead of starting a new one, so the activity beneath it in the back
	 * stack shows again.
	 */
	public void onRecent(View view) {
		finish();
	}

	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));

		populateWalletNumber();

		// Both labels show the same current date; only the lower-case label gets a leading space
		// so it can follow other text.
		TextView tv = (TextView) findViewById(R.id.as_of);
		tv.setText(" " + getString(R.string.as_of) + " " + app.getCurrentDate());

		tv = (TextView) findViewById(R.id.as_of_caps);
		tv.setText(getString(R.string.as_of_capital) + " " + app.getCurrentDate());
	}

}

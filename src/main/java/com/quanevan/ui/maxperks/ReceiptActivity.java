/*
 * Receipt entry screen. It sets the layout, listens for MaxPerks tab changes, marks the receipt
 * button as its tabId, and fills the header and wallet number. Each resume re-selects the MaxPerks
 * tab and sends a page-view statistic.
 */
package com.quanevan.ui.maxperks;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.quanevan.R;
import com.quanevan.net.CoremetricsService;

public class ReceiptActivity extends BasicMaxperksActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receipt_entry);
		app.registerTabChangedListener(this, R.id.tab_maxperks);

		tabId = R.id.button_receipt;

		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Keep the MaxPerks tab selected.
		((RadioGroup) findViewById(R.id.tab_group)).check(R.id.tab_maxperks);

		// This runs on every resume, not only on creation, so coming back to the screen counts as
		// another view.
		CoremetricsService.statsFirePageView(app, "ReceiptEntry View");
	}

	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));

		populateWalletNumber();
	}

}

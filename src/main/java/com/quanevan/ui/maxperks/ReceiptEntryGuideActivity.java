/*
 * Shows the receipt-entry guide layout and fills its header through the boolean overload of
 * populateHeader, passing false.
 */
package com.quanevan.ui.maxperks;

import android.os.Bundle;

import com.quanevan.R;

public class ReceiptEntryGuideActivity extends BasicMaxperksActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receipt_entry_guide);

		populateHeader(false);
	}

}

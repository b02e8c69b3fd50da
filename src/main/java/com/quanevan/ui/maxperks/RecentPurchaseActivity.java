/*
 * Shows the member's receipts as a list, newest first, and opens a details screen for a tapped
 * receipt. onCreate starts a background sync of purchases through SyncService, then binds a
 * managed query of the receipts content URI to RecentPurchaseAdapter, so the list shows the rows
 * the provider currently holds. A tap reads that row back from the same cursor and passes it to
 * RecentPurchaseDetailsActivity: the receipt id goes in a URI, and the date, number and value go
 * in as extras.
 */
package com.quanevan.ui.maxperks;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.provider.SyncContract;
import com.quanevan.service.SyncService;

public class RecentPurchaseActivity extends BasicMaxperksListActivity {
		
	/**
	 * Shared with the list adapter; positions in onListItemClick index straight into this cursor,
	 * so it must stay the cursor that backs the list.
	 */
	private Cursor receiptsCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_purchase_recent);
		
		app.registerTabChangedListener(this, R.id.tab_maxperks);
		
		tabId = R.id.button_purchases;
		
		setupLoading();
		refresh();
		
		// Column order comes from ReceiptQuery.PROJECTION, whose index constants both the adapter
		// and onListItemClick rely on.
		receiptsCursor = managedQuery(SyncContract.Receipts.CONTENT_URI, ReceiptQuery.PROJECTION, null, null, "date DESC");
		RecentPurchaseAdapter adapter = new RecentPurchaseAdapter(this, R.layout.row_purchase_recent, receiptsCursor);
		setListAdapter(adapter);
		
		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		((RadioGroup) findViewById(R.id.tab_group)).check(R.id.tab_maxperks);
		((RadioGroup) findViewById(R.id.group_purchases)).check(R.id.button_recent);

		//Stats
		CoremetricsService.statsFirePageView(app, "PurchaseHistoryView");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    
	    // moveToPosition returns false for a position outside the cursor, and in that case nothing
	    // is opened.
	    if(receiptsCursor.moveToPosition(position)) {
	    	String receiptId = receiptsCursor.getString(ReceiptQuery.RECEIPT_ID);
		    String receiptDate = receiptsCursor.getString(ReceiptQuery.RECEIPT_DATE);
		    String receiptNo = receiptsCursor.getString(ReceiptQuery.RECEIPT_NUMBER);
		    String receiptPrice = receiptsCursor.getString(ReceiptQuery.RECEIPT_VALUE);
		    
		    Intent intent = new Intent(this, RecentPurchaseDetailsActivity.class);
		    // The details screen recovers the receipt id from this URI for its own sync and
		    // purchase query, and the extra keys below must match the ones it reads.
		    intent.setData(SyncContract.Receipts.buildPurchaseUri("" + receiptId));
		    intent.putExtra("receipt_date", receiptDate);
		    intent.putExtra("receipt_no", receiptNo);
		    intent.putExtra("receipt_price", receiptPrice);
		    
		    startActivity(intent);
	    }
	}
	
	public void onFrequent(View v) {
		Intent intent = new Intent(this, FrequentPurchaseActivity.class);
		startActivityForResult(intent, 0);
	}
	
	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));
		populateWalletNumber();
		
		TextView as_of = (TextView) findViewById(R.id.as_of);
		as_of.setText(" " +  getString(R.string.as_of) + " " + app.getCurrentDate());
	}
	
	private void refresh() {
		Intent intent = new Intent("android.intent.action.SYNC", null, this, SyncService.class);
		intent.putExtra("receiver", serviceReceiver);
		intent.putExtra("command", "shc_purchases");
		intent.putExtra("args_email", app.getEmail());
		intent.putExtra("args_pass", app.getPass());
		intent.putExtra("args_maxperks", app.getMaxperks());
		startService(intent);
	}
}

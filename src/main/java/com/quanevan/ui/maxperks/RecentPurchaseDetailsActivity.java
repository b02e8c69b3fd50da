/*
 * Shows the items of one receipt, under a header with that receipt's date, number and total taken
 * from the launching intent. onCreate reads the receipt URI, starts a SyncService request for that
 * receipt's items, and binds a managed query on the URI, ordered by price descending, to
 * RecentPurchaseDetailsAdapter. A content observer on the purchases refresh URI requeries the
 * cursor when the provider signals a change, so synced items appear without reopening the screen.
 * The observer is registered in onCreate and removed in onDestroy.
 */
package com.quanevan.ui.maxperks;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbebex.utils.LogUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.provider.SyncContract;
import com.quanevan.service.SyncService;

public class RecentPurchaseDetailsActivity extends BasicMaxperksListActivity {
	
	private static final String TAG = "RecentPurchaseDetailsActivity";

	private PurchasesContentObserver observer;
	private Cursor purchasesCursor;
	private Uri purchasesUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_purchase_recent_details);
		
		app.registerTabChangedListener(this, R.id.tab_maxperks);
		
		tabId = R.id.button_purchases;
		
		// Must be set before refresh and managedQuery, which both depend on it; the extras are the
		// ones RecentPurchaseActivity puts.
		purchasesUri = getIntent().getData();
		String receiptDate = getIntent().getStringExtra("receipt_date");
		String receiptNo = getIntent().getStringExtra("receipt_no");
		String receiptPrice = getIntent().getStringExtra("receipt_price");
		
		setupLoading();
		refresh();
		
		purchasesCursor = managedQuery(purchasesUri, PurchasesQuery.PROJECTION, null, null, "price DESC");
		RecentPurchaseDetailsAdapter adapter = new RecentPurchaseDetailsAdapter(this, R.layout.row_purchase_recent_details, purchasesCursor);
		setListAdapter(adapter);
		
		// The Handler is created on the main thread here, so onChange and the requery run on the
		// UI thread.
		observer = new PurchasesContentObserver(new Handler());
		// Passing true also delivers changes for URIs below REFRESH_URI.
		getContentResolver().registerContentObserver(SyncContract.Purchases.REFRESH_URI, true, observer);
		
		populateViews(receiptDate, receiptNo, receiptPrice);
	}

	@Override
	protected void onDestroy() {
		// Removes the observer so the resolver no longer calls back into this activity after it is
		// destroyed.
		getContentResolver().unregisterContentObserver(observer);
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		((RadioGroup) findViewById(R.id.tab_group)).check(R.id.tab_maxperks);
		
		//Stats
		CoremetricsService.statsFirePageView(app, "HomeView");
	}

	private void populateViews(String receiptDate, String receiptNo, String receiptPrice) {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));
		populateWalletNumber();
		
		TextView as_of = (TextView) findViewById(R.id.as_of);
		as_of.setText(" " + getString(R.string.as_of) + " " + app.getCurrentDate());
		
		TextView receipt_date_txt = (TextView) findViewById(R.id.receipt_date);
		receipt_date_txt.setText(receiptDate);
		
		TextView receipt_number = (TextView) findViewById(R.id.receipt_no);
		receipt_number.setText(getString(R.string.receipt) + " #" + receiptNo);
		
		TextView receipt_price = (TextView) findViewById(R.id.receipt_price);
		receipt_price.setText(getString(R.string.dollar_sign) + receiptPrice);
	}

	private void refresh() {
		Intent intent = new Intent("android.intent.action.SYNC", null, this, SyncService.class);
		intent.putExtra("receiver", serviceReceiver);
		intent.putExtra("command", "shc_receipts");
		intent.putExtra("args_email", app.getEmail());
		intent.putExtra("args_pass", app.getPass());
		intent.putExtra("args_maxperks", app.getMaxperks());
		// Limits the sync to the receipt whose id is parsed out of the intent's URI.
		intent.putExtra("args_receipt_id", SyncContract.Receipts.getReceiptId(purchasesUri));
		
		startService(intent);
	}
	
	private class PurchasesContentObserver extends ContentObserver {

		public PurchasesContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			purchasesCursor.requery();
			
			LogUtils.d(TAG, "Received refresh notification");
		}
	}
}

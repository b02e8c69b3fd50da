/*
 * Lists the stored wallet offers whose unique appears in the hidden-wallet table. Each row's link,
 * handled by WalletOfferAdapter with isActive false, deletes that unique from the table and calls
 * refresh, which rebuilds the list from a fresh query. Pressing the active-offers button returns
 * RESULT_OK and finishes, so the active screen rebuilds its own list.
 */
package com.quanevan.ui.maxperks;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.quanevan.R;
import com.quanevan.model.WalletOffer;
import com.quanevan.net.CoremetricsService;
import com.quanevan.provider.SyncContract;

import java.util.ArrayList;
import java.util.List;

public class WalletHiddenOffersActivity extends BasicMaxperksListActivity implements
		WalletOfferListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_hidden_offers);
		app.registerTabChangedListener(this, R.id.tab_maxperks);
		tabId = R.id.button_wallet;

		populateViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((RadioGroup) findViewById(R.id.tab_group)).check(R.id.tab_maxperks);
		CoremetricsService.statsFirePageView(app, "OfferWallet View");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(WalletHiddenOffersActivity.this,
				WalletOfferDetailsActivity.class);
		intent.putExtra("id_wallet_offer", id);
		startActivity(intent);
	}

	public void onHiddenOffers(View view) {
		// nothing
	}

	public void onActiveOffers(View view) {
		// WalletActiveOffersActivity.onActivityResult rebuilds its list only on RESULT_OK.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void refresh() {
		updateViews();
	}

	/**
	 * Rows follow the cursor's ascending wallet_unique order, not the stored offer order. A hidden
	 * unique with no stored offer adds nothing, and each unique takes only the first stored offer
	 * that matches. Example: hidden C, A with stored A, B, C gives A, C.
	 */
	private List<WalletOffer> getHiddenOffers() {
		List<WalletOffer> hiddenOffers = new ArrayList<WalletOffer>();
		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(SyncContract.HiddenWallet.CONTENT_URI, HiddenWalletQuery.PROJECTION,
				null, null, "wallet_unique ASC");

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String unique = cursor.getString(HiddenWalletQuery.HIDDEN_WALLET_UNIQUE);
				// match unique with the one in walletoffers
				for (WalletOffer offer : app.getWalletOffers()) {
					if (unique.equals(offer.unique)) {
						hiddenOffers.add(offer);
						break;
					}
				}
			}
		}
		return hiddenOffers;
	}

	private void updateViews() {
		WalletOfferAdapter adapter = new WalletOfferAdapter(this,
				R.layout.row_wallet_offer, getHiddenOffers(), false, this);
		setListAdapter(adapter);
	}

	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));
		populateWalletNumber();

		updateViews();
	}

}

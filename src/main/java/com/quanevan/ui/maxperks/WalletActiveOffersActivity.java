/*
 * Shows the stored wallet offers whose unique is not listed in the hidden-wallet table, and
 * fetches new offers with a WalletOffersTask when WalletOffersTask.isDataStale() is true. On first
 * creation the task starts with app.currentZip, or, if that zip is empty or fails
 * QuanevanUtils.isValidZip, a zip dialog starts it from its buttons instead. A running task is
 * handed across configuration changes through onRetainNonConfigurationInstance and reattached in
 * onCreate. The task callbacks show and remove the loading dialog, and on success the offers are
 * stored in app and the list is rebuilt; it is also rebuilt when the hidden-offers screen returns
 * RESULT_OK.
 */
package com.quanevan.ui.maxperks;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.lanbebex.utils.ui.widgets.OpenAlertDialog;
import com.quanevan.R;
import com.quanevan.model.WalletOffer;
import com.quanevan.net.CoremetricsService;
import com.quanevan.provider.SyncContract;
import com.quanevan.ui.maxperks.task.WalletOffersTask;
import com.quanevan.ui.maxperks.task.WalletOffersTaskResponse;
import com.quanevan.utils.QuanevanUtils;

import java.util.ArrayList;
import java.util.List;

public class WalletActiveOffersActivity extends BasicMaxperksListActivity implements
		BasicTaskListener, WalletOfferListener {
	/**
	 * The fetch in progress, or null when none is running; set wherever a fetch starts, cleared in
	 * onHideTaskProgress, and detached before this instance goes away.
	 */
	private BasicTask task;

	private static final int DIALOG_LOADING = 0;
	private static final int DIALOG_ENTER_ZIP = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_active_offers);
		app.registerTabChangedListener(this, R.id.tab_maxperks);
		tabId = R.id.button_wallet;

		// restore state
		task = (BasicTask) getLastNonConfigurationInstance();
		// A retained task means the fetch was still running across a configuration change;
		// attaching it sends its callbacks to this instance, and no second fetch is started.
		if (task != null) {
			task.attach(this);
		} else {
			// first time running
			if (WalletOffersTask.isDataStale()) {
				// Example: an empty currentZip, or a non-empty one that isValidZip rejects, opens
				// the zip dialog. When the data is not stale neither branch runs and the list is
				// built only from the offers already stored.
				if (!TextUtils.isEmpty(app.currentZip) && QuanevanUtils.isValidZip(app.currentZip)) {
					task = new WalletOffersTask(app, this);
					task.execute(app.getEmail(), app.getPass(), app.getMaxperks(),
							app.currentZip);
				} else {
					showDialog(DIALOG_ENTER_ZIP);
				}
			}
		}

		// Runs whether or not a fetch was started, so the list first shows whatever offers are
		// already stored, possibly none, and is rebuilt in onTaskSuccess.
		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((RadioGroup) findViewById(R.id.tab_group)).check(R.id.tab_maxperks);
		CoremetricsService.statsFirePageView(app, "OfferWallet View");
	}

	@Override
	protected void onDestroy() {
		// Detaching first means the task is no longer attached to this instance once it is
		// destroyed.
		if (task != null)
			task.detach();
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		if (task != null)
			task.detach();
		// Null when no fetch is running, so the next instance takes the first-run path in onCreate
		// and fetches again if the data is still stale.
		return task;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		switch (id) {
		case DIALOG_LOADING:
			dialog = UiUtils.newLoadingDialog(this, "Loading offers...");
			break;
		case DIALOG_ENTER_ZIP:
			final OpenAlertDialog zipDialog = new OpenAlertDialog(this);
			zipDialog.setTitle("Enter zip code");
			zipDialog.setIcon(0);

			zipDialog.setMessage(null);

			// Not cancelable, so the dialog is left through Ok or Cancel, and both start a fetch.
			zipDialog.setCancelable(false);

			final EditText input = new EditText(this);
			// Input is limited to digits and at most five characters, e.g. typing "123456" keeps
			// "12345"; Ok still checks the result with isValidZip.
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5),
					DigitsKeyListener.getInstance() });
			input.setKeyListener(DigitsKeyListener.getInstance());
			zipDialog.setView(input);
			zipDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String zip = input.getText().toString();
							// A valid zip starts the task with the entered value; an invalid one
							// sets an error on the field and calls setStayOpen(true) without
							// starting anything.
							if (QuanevanUtils.isValidZip(zip)) {
								task = new WalletOffersTask(app,
										WalletActiveOffersActivity.this);
								task.execute(app.getEmail(), app.getPass(),
										app.getMaxperks(), zip);
								UiUtils.hideSoftKeyboard(WalletActiveOffersActivity.this, input);
								zipDialog.setStayOpen(false);
							} else {
								input.setError("Zip code not valid");
								zipDialog.setStayOpen(true);
							}
						}
					});
			zipDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Cancel still fetches, passing null where the zip would go.
							task = new WalletOffersTask(app,
									WalletActiveOffersActivity.this);
							task.execute(app.getEmail(), app.getPass(),
									app.getMaxperks(), null);
							UiUtils.hideSoftKeyboard(WalletActiveOffersActivity.this, input);
							zipDialog.setStayOpen(false);
						}
					});
			dialog = zipDialog;

			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(WalletActiveOffersActivity.this,
				WalletOfferDetailsActivity.class);
		// The id comes from WalletOfferAdapter.getItemId, which returns the offer's _id.
		intent.putExtra("id_wallet_offer", id);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The hidden-offers screen returns RESULT_OK when the user goes back to active offers;
		// offers may have been unhidden there, so the list is rebuilt. The request code is not
		// checked, since request 0 is the only one started here.
		if (resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}

	/**
	 * This screen is already the active-offers view, so its own tab does nothing.
	 */
	public void onActiveOffers(View view) {
		// nothing
	}

	public void onHiddenOffers(View view) {
		Intent intent = new Intent(WalletActiveOffersActivity.this,
				WalletHiddenOffersActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onHideTaskProgress(int taskId) {
		removeDialog(DIALOG_LOADING);
		// Clearing the field marks that no fetch is running, so onRetainNonConfigurationInstance
		// returns null afterwards.
		task = null;
	}

	@Override
	public void onShowTaskProgress(int taskId) {
		showDialog(DIALOG_LOADING);
	}

	@Override
	public void onTaskFailure(int taskId, BasicTaskResponse taskResponse) {
		// A failure is only logged; the list keeps the offers it already shows.
		LogUtils.d("failure");
	}

	@Override
	public void onTaskSuccess(int taskId, BasicTaskResponse taskResponse) {
		// The cast assumes every success comes from a WalletOffersTask; taskId is not checked.
		List<WalletOffer> walletOffers = ((WalletOffersTaskResponse) taskResponse).walletOffers;
		app.saveWalletOffers(walletOffers);
		updateViews();
	}

	@Override
	public void refresh() {
		updateViews();
	}

	private void updateViews() {
		populateWalletNumber();

		// A new adapter is built on each refresh, with isActive true so rows offer the hide link.
		WalletOfferAdapter adapter = new WalletOfferAdapter(this,
				R.layout.row_wallet_offer, getActiveOffers(), true, this);
		setListAdapter(adapter);
	}

	/**
	 * Collects every hidden unique, then keeps the stored offers whose unique is not among them,
	 * in stored order. Example: stored A, B, C with B hidden gives A, C. With no stored offers yet
	 * the result is empty.
	 */
	private List<WalletOffer> getActiveOffers() {
		List<String> hiddenUniques = new ArrayList<String>();
		// The same query as the hidden-offers screen; managedQuery ties the cursor to this
		// activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(SyncContract.HiddenWallet.CONTENT_URI, HiddenWalletQuery.PROJECTION,
				null, null, "wallet_unique ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				hiddenUniques.add(cursor.getString(HiddenWalletQuery.HIDDEN_WALLET_UNIQUE));
			}
		}
		List<WalletOffer> activeOffers = new ArrayList<WalletOffer>();
		// Nothing is loaded yet while the first fetch is pending: the list stays empty until it
		// succeeds.
		if (app.getWalletOffers() != null) {
			for (WalletOffer offer : app.getWalletOffers()) {
				if (!hiddenUniques.contains(offer.unique)) {
					activeOffers.add(offer);
				}
			}
		}
		return activeOffers;
	}

	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));
		populateWalletNumber();

		refresh();
	}

}

/*
 * Shows the signed-in user's reward balance, goal and progress, read from the rewards content
 * provider, and fetches wallet offers in the background. onCreate asks SyncService to sync rewards
 * and opens a managed cursor sorted by dollars descending. It also registers a content observer
 * whose onChange requeries that cursor and redraws the views, so the screen follows whatever the
 * sync writes. A WalletOffersTask survives configuration changes through
 * onRetainNonConfigurationInstance and is reattached in onCreate. A new one runs only when offers
 * are stale, and a dialog asks for a zip code first when app.currentZip is empty or invalid. The
 * task callbacks show and remove the loading dialog, store the offers and refresh the wallet
 * number.
 */
package com.quanevan.ui.maxperks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.quanevan.service.SyncService;
import com.quanevan.ui.maxperks.task.WalletOffersTask;
import com.quanevan.ui.maxperks.task.WalletOffersTaskResponse;
import com.quanevan.utils.QuanevanUtils;

import java.util.GregorianCalendar;
import java.util.List;

/**
 * Displays the rewards for current user.
 */
public class RewardsActivity extends BasicMaxperksActivity implements BasicTaskListener {
	/**
	 * Managed cursor over the reward rows; populateViews reads only its first row, the one with
	 * the highest dollars value.
	 */
	private Cursor rewardsCursor;
	private RewardsContentObserver observer;
	/**
	 * The running offers task, or null; onHideTaskProgress clears it, so a non-null value means a
	 * task may still call back and must be detached before this instance goes away.
	 */
	private BasicTask task;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; they only need to be distinct
	 * within this activity.
	 */
	private static final int DIALOG_LOADING = 1;
	private static final int DIALOG_ENTER_ZIP = 2;
	private static final int DIALOG_SIGN_OUT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewards);
		
		app.registerTabChangedListener(this, R.id.tab_maxperks);
		tabId = R.id.button_rewards;
		
		setupLoading();
		
		// The sync runs in SyncService; when it changes rewards rows, the observer registered
		// below requeries and redraws.
		refresh();

		rewardsCursor = managedQuery(SyncContract.Rewards.CONTENT_URI, RewardsQuery.PROJECTION, null, null,
				"dollars DESC");

		observer = new RewardsContentObserver(new Handler());
		getContentResolver().registerContentObserver(SyncContract.Rewards.CONTENT_URI, true, observer);

		// A task retained across a configuration change comes back here; reattaching routes its
		// callbacks to this new instance instead of starting a second fetch.
		task = (BasicTask) getLastNonConfigurationInstance();

		if (task != null) {
			task.attach(this);
		} else if (WalletOffersTask.isDataStale()) {
			if ( !TextUtils.isEmpty(app.currentZip) && QuanevanUtils.isValidZip(app.currentZip)) {
				task = new WalletOffersTask(app, this);
				task.execute(app.getEmail(), app.getPass(), app.getMaxperks(), app.currentZip);
			} else {
				// Without a usable zip, the dialog's buttons start the task, with the entered zip
				// on Ok or with null on Cancel.
				showDialog(DIALOG_ENTER_ZIP);
			}
		}
		// Draws from whatever rows the cursor already holds; populateViews skips the reward fields
		// while the cursor is empty.
		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		((RadioGroup)findViewById(R.id.tab_group)).check(R.id.tab_maxperks);
		
		CoremetricsService.statsFirePageView(app, "MyRewardsView");
		
		LogUtils.d("RewardsActivity", "Finish onResume");
	}
	
	@Override
	protected void onDestroy() {
		// The observer refers to this activity's cursor and views, so it is removed before the
		// activity is torn down.
		getContentResolver().unregisterContentObserver(observer);

		if (task != null) {
			// Detaching keeps the task from calling back into a destroyed activity.
			task.detach();
		}
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		if (task != null) {
			task.detach();
		}
		return task;
	}
		
	/**
	 * Android builds each dialog once per id and reuses it until removeDialog; onHideTaskProgress
	 * removes the loading dialog so it is rebuilt next time.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_SIGN_OUT:
			AlertDialog.Builder builder = new AlertDialog.Builder(RewardsActivity.this);
			builder.setIcon(0);
			builder.setMessage(R.string.are_you_sure_sign_out)
					.setCancelable(true)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							RewardsActivity.this.signingOut();
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;

		case DIALOG_LOADING:
			dialog = UiUtils.newLoadingDialog(this, "Loading offers...");
			break;
			
		case DIALOG_ENTER_ZIP:
			final OpenAlertDialog zipDialog = new OpenAlertDialog(RewardsActivity.this);
			zipDialog.setTitle("Enter zip code");
			zipDialog.setIcon(0);
			zipDialog.setMessage(null);
			// Not cancelable, so the user must press Ok or Cancel, and both paths start a fetch.
			zipDialog.setCancelable(false);
			// Set an EditText view to get user input
			final EditText input = new EditText(RewardsActivity.this);
			// Input is capped at five digits; QuanevanUtils.isValidZip still decides whether the
			// value is accepted.
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5),
					DigitsKeyListener.getInstance() });
			// The filter drops non-digit characters from any source, while the key listener
			// governs typed entry.
			input.setKeyListener(DigitsKeyListener.getInstance());
			zipDialog.setView(input);
			zipDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String zip = input.getText().toString();
							// Invalid input sets an error on the field and calls setStayOpen(true)
							// instead of starting the task.
							if (QuanevanUtils.isValidZip(zip)) {
								task = new WalletOffersTask(app, RewardsActivity.this);
								task.execute(app.getEmail(), app.getPass(), app.getMaxperks(), zip);
								UiUtils.hideSoftKeyboard(RewardsActivity.this, input);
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
							task = new WalletOffersTask(app, RewardsActivity.this);
							// Cancel still fetches, passing null as the zip argument.
							task.execute(app.getEmail(), app.getPass(), app.getMaxperks(), null);
							UiUtils.hideSoftKeyboard(RewardsActivity.this, input);
							zipDialog.setStayOpen(false);
						}
					});
			dialog = zipDialog;
			break;
			
		default:
			dialog = super.onCreateDialog(id);
		}return dialog;
	}
	
	/**
	 * Each index constant is the position of its column in PROJECTION, so the two must change
	 * together: REWARD_REMAINING is 5, the sixth entry, "remaining". Position 3, next_value, has
	 * no constant and is not read here.
	 */
	private interface RewardsQuery {
		String[] PROJECTION = new String[] { "_id", "dollars", "next_trigger", "next_value", "max_reached",
				"remaining" };

		int REWARD_DOLLARS = 1;
		int REWARD_NEXT_TRIGGER = 2;		
		int REWARD_MAX_REACHED = 4;
		int REWARD_REMAINING = 5;
	}

	public void onAvailableRewards(View v) {
		Intent intent = new Intent(RewardsActivity.this, RewardsDetailsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onSignOut(View v) {
		showDialog(DIALOG_SIGN_OUT);
	}
	
	public void onMemberID(View v) {
		Intent intent = new Intent(RewardsActivity.this, MemberCardActivity.class);
		startActivity(intent);
	}

	private class RewardsContentObserver extends ContentObserver {

		public RewardsContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Reloads the same cursor before redrawing, so populateViews sees the updated first
			// row.
			rewardsCursor.requery();
			populateViews();
		}

	}

	/**
	 * Called when the task ends; removeDialog discards the loading dialog, and clearing task
	 * leaves onDestroy and onRetainNonConfigurationInstance nothing to detach or hand on.
	 */
	public void onHideTaskProgress(int requestCode) {
		removeDialog(DIALOG_LOADING);
		task = null;
	}

	public void onShowTaskProgress(int requestCode) {
		showDialog(DIALOG_LOADING);
	}

	public void onTaskFailure(int requestCode, BasicTaskResponse response) {
		LogUtils.d("failure");
		// On failure only the wallet number is redrawn from what is already stored.
		populateWalletNumber();
	}

	public void onTaskSuccess(int requestCode, BasicTaskResponse response) {
		List<WalletOffer> walletOffers = ((WalletOffersTaskResponse) response).walletOffers;
		// The offers are stored before populateWalletNumber runs.
		app.saveWalletOffers(walletOffers);
		populateWalletNumber();
	}

	/**
	 * Clears the logged-in and remembered flags and calls clearFromFile, then opens
	 * SignInActivity; FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing SignInActivity
	 * in the task, so Back does not return here.
	 */
	public void signingOut() {
		app.setLoggedIn(false);
		app.setRemembered(false);
		app.clearFromFile();
		
		Intent intent = new Intent(RewardsActivity.this, SignInActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Header and wallet number are always drawn; the welcome line, id, date and reward figures
	 * only when the cursor has a first row.
	 */
	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));
		
		populateWalletNumber();
		
		if (rewardsCursor != null && rewardsCursor.moveToFirst()) {
			TextView welcome = (TextView) findViewById(R.id.maxperks_welcome);
			welcome.setText(getString(R.string.welcome) + ", " + app.getAccountName());

			TextView id = (TextView) findViewById(R.id.maxperks_id);
			String text = getString(R.string.id) + " #" + app.getMaxperks();
			SpannableString idText = new SpannableString(text);
			// Underlines the whole id text, from 0 to its length.
			idText.setSpan(new UnderlineSpan(), 0, idText.length(), 0);
			id.setText(idText);
			
			TextView asOf = (TextView) findViewById(R.id.maxperks_as_of);
			asOf.setText("(" + getString(R.string.as_of) + " " + app.getCurrentMonthDay() + ")");
			
			TextView available = (TextView) findViewById(R.id.maxperks_available);
			String remaining = rewardsCursor.getString(RewardsQuery.REWARD_REMAINING);
			// A null or empty remaining value leaves the available amount text unchanged.
			if (remaining != null && remaining.length() > 0) {
				available.setText(getString(R.string.dollar_sign) + remaining);
			}
			
			String goal = rewardsCursor.getString(RewardsQuery.REWARD_NEXT_TRIGGER);
			TextView goalText = (TextView) findViewById(R.id.rewards_goal);
			goalText.setText(getString(R.string.goal) + "\n" + getString(R.string.dollar_sign) + goal);
			
			String current = rewardsCursor.getString(RewardsQuery.REWARD_DOLLARS);
			TextView currentText = (TextView) findViewById(R.id.rewards_current);
			currentText.setText(getString(R.string.dollar_sign) + current);
			
			ProgressBar progress = (ProgressBar)findViewById(R.id.rewards_progress); 
			// Both columns must hold numbers, since Double.parseDouble throws on null or other
			// text. They are truncated to int for the bar: goal "50.00" and current "32.75" give
			// max 50 and progress 32.
			double max = Double.parseDouble(goal);
			progress.setMax((int)max);
			double currentDouble = Double.parseDouble(current);
			progress.setProgress((int)currentDouble);
			
			// hide get reward if max reached
			ViewGroup getReward = (ViewGroup)findViewById(R.id.maxperks_start_spending);
			String maxReached = rewardsCursor.getString(RewardsQuery.REWARD_MAX_REACHED);
			// Only an explicit "N", in either case, shows the section; null or any other value
			// hides it.
			if (maxReached != null && maxReached.equalsIgnoreCase("N")) {
				getReward.setVisibility(View.VISIBLE);
				TextView getRewardText = (TextView) findViewById(R.id.maxperks_get_reward);
				String month = getThisMonthName();
				// Uses the untruncated values: 50.00 minus 32.75 gives 17.25, shown as "17.25" by
				// %.2f.
				double moreNeeded = max - currentDouble;
				String lastDay = getLastDayOfMonth();
				
				// format_get_reward receives the month name, the amount still needed and the last
				// day, in that order.
				getRewardText.setText(String.format(getString(R.string.format_get_reward), month, String.format("%.2f", moreNeeded), lastDay));
			} else {
				// INVISIBLE keeps the section's space in the layout, unlike GONE.
				getReward.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Builds month/day for the last day of the current month in the default time zone;
	 * Calendar.MONTH is zero-based, hence the +1, so February of a leap year gives "2/29".
	 */
	private String getLastDayOfMonth() {
		StringBuffer lastDay = new StringBuffer();
		
		GregorianCalendar cal = new GregorianCalendar();
		lastDay.append(cal.get(GregorianCalendar.MONTH)+1);
		lastDay.append("/");
		lastDay.append(cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH));
	
		return lastDay.toString();
	}

	/**
	 * Maps the zero-based Calendar.MONTH to a fixed English name, 0 to January through 11 to
	 * December; the names are not localized.
	 */
	private String getThisMonthName() {
		String thisMonth = null;
		
		GregorianCalendar cal = new GregorianCalendar();
	    switch (cal.get(GregorianCalendar.MONTH)) { 
	        case 0: 
	                thisMonth = "January"; break; 
	        case 1: 
	                thisMonth = "February"; break; 
	        case 2: 
	                thisMonth = "March"; break; 
	        case 3: 
	                thisMonth = "April"; break; 
	        case 4: 
	                thisMonth = "May"; break; 
	        case 5: 
	                thisMonth = "June"; break; 
	        case 6: 
	                thisMonth = "July"; break; 
	        case 7: 
	                thisMonth = "August"; break; 
	        case 8: 
	                thisMonth = "September"; break; 
	        case 9: 
	                thisMonth = "October"; break; 
	        case 10: 
	                thisMonth = "November"; break; 
	        case 11: 
	                thisMonth = "December"; break;
	   }
		
		return thisMonth;
	}

	/**
	 * Sends an ACTION_SYNC intent asking SyncService to run the "shc_rewards" command with the
	 * saved email, password and getMaxperks() value; serviceReceiver goes along in the "receiver"
	 * extra.
	 */
	private void refresh() {
		Intent intent = new Intent(Intent.ACTION_SYNC, null, this, SyncService.class);
		intent.putExtra("receiver", serviceReceiver);
		intent.putExtra("command", "shc_rewards");

		intent.putExtra("args_email", app.getEmail());
		intent.putExtra("args_pass", app.getPass());
		intent.putExtra("args_maxperks", app.getMaxperks());
		startService(intent);
	}
}

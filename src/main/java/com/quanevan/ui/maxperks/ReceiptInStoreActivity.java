/*
 * Validates and submits an in-store receipt. onSubmit checks five fields, builds an
 * InStoreReceiptInfo with the account's email, password and MaxPerks number, and runs
 * InStoreReceiptTask. The task reports back through BasicTaskListener: the progress callbacks show
 * or remove the loading dialog, and the result callbacks store a ReturnCodeType in
 * receiptErrorType before showing the message dialog. Pressing OK on that dialog clears the form.
 */
package com.quanevan.ui.maxperks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.R;
import com.quanevan.model.InStoreReceiptInfo;
import com.quanevan.model.ReturnCodeType;
import com.quanevan.net.CoremetricsService;
import com.quanevan.ui.maxperks.task.InStoreReceiptTask;
import com.quanevan.ui.maxperks.task.InStoreReceiptTaskResponse;
import com.quanevan.utils.ErrorMessages;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ReceiptInStoreActivity extends BasicMaxperksActivity implements BasicTaskListener {

	/**
	 * Managed dialog ids; they only need to be distinct within this activity.
	 */
	private static final int DIALOG_SUBMIT = 0;

	private static final int DIALOG_RECEIPT_MESSAGE = 1;

	/**
	 * Joda pattern of the transaction date: month, day of month and year.
	 */
	private static final String DATE_FORMAT_ENTRY = "MM/dd/yyyy";

	/**
	 * Set by onTaskFailure or onTaskSuccess just before showDialog, and read by onCreateDialog and
	 * onPrepareDialog to pick the message text. It is null until the first result arrives.
	 */
	private ReturnCodeType receiptErrorType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receipt_in_store);
		app.registerTabChangedListener(this, R.id.tab_maxperks);

		tabId = R.id.button_receipt;

		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Keep the MaxPerks tab selected.
		((RadioGroup) findViewById(R.id.tab_group)).check(R.id.tab_maxperks);

		CoremetricsService.statsFirePageView(app, "ReceiptEntry View");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		switch (id) {
			case DIALOG_SUBMIT:
				d = UiUtils.newLoadingDialog(this, "Submitting...");
				break;
			case DIALOG_RECEIPT_MESSAGE:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Clear fields
						((EditText) findViewById(R.id.receipt_entry_edit_store)).setText("");
						((EditText) findViewById(R.id.receipt_entry_edit_register)).setText("");
						((EditText) findViewById(R.id.receipt_entry_edit_receipt)).setText("");
						((EditText) findViewById(R.id.receipt_entry_edit_transaction_date)).setText("");
						((EditText) findViewById(R.id.receipt_entry_edit_total_purchase)).setText("");
					}
				});

				// This sets the message only when the dialog is first built. Managed dialogs are
				// reused afterwards, so onPrepareDialog sets the message again for later results.
				String screenMessage = ErrorMessages.getReceiptErrorMessage(receiptErrorType);
				builder.setMessage(screenMessage);
				// An icon resource of 0 means no icon is shown.
				builder.setIcon(0);

				d = builder.create();
				break;
			default:
				d = super.onCreateDialog(id);
		}
		return d;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// onPrepareDialog runs before every showing. Because of that, a second submission that
		// returns a different code shows its own text rather than the first one.
		super.onPrepareDialog(id, dialog);
		switch (id) {
			case DIALOG_RECEIPT_MESSAGE:
				AlertDialog alertDialog = (AlertDialog) dialog;
				String screenMessage = ErrorMessages.getReceiptErrorMessage(receiptErrorType);
				alertDialog.setMessage(screenMessage);
				break;
		}
	}

	public void onInfo(View view) {
		Intent intent = new Intent(this, ReceiptEntryGuideActivity.class);
		startActivity(intent);
	}

	/**
	 * No navigation is needed because this is the in-store form.
	 */
	public void onInStore(View view) {

		// Do nothing - we are already here
	}

	public void onOnline(View view) {
		Intent intent = new Intent(this, ReceiptOnlineActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an online form already in the task has the activities
		// above it closed, so switching between the two forms does not keep growing the back
		// stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onSubmit(View view) {

		// Every field is checked even after one fails, so all the errors appear at once.
		boolean isError = false;

		String store = null;
		String register = null;
		String receipt = null;
		String transactionDate = null;
		String total = null;

		//
		// Validate store EditText
		//
		EditText et = (EditText) findViewById(R.id.receipt_entry_edit_store);
		// Input is trimmed first, so a field holding only spaces counts as empty.
		String s = et.getText().toString().trim();
		if (s.length() == 0) {
			et.setError(getString(R.string.error_required));
			isError = true;
		} else {
			store = s;
		}

		//
		// Validate register EditText
		//
		et = (EditText) findViewById(R.id.receipt_entry_edit_register);
		s = et.getText().toString().trim();
		if (s.length() == 0) {
			et.setError(getString(R.string.error_required));
			isError = true;
		} else {
			register = s;
		}

		//
		// Validate receipt EditText
		//
		et = (EditText) findViewById(R.id.receipt_entry_edit_receipt);
		s = et.getText().toString().trim();
		if (s.length() == 0) {
			et.setError(getString(R.string.error_required));
			isError = true;
		} else {
			receipt = s;
		}

		//
		// Validate transaction date EditText
		//
		et = (EditText) findViewById(R.id.receipt_entry_edit_transaction_date);
		s = et.getText().toString().trim();
		if (s.length() == 0) {
			et.setError(getString(R.string.error_required));
			isError = true;
		} else {
			try {
				// The parse only validates the text against month/day/year; the trimmed string
				// itself is what gets sent. Text with dashes, or with a month above 12, throws and
				// is flagged as invalid.
				DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_FORMAT_ENTRY);
				fmt.parseDateTime(s);
				transactionDate = s;
			} catch (Throwable t) {
				et.setError(getString(R.string.transaction_date_invalid));
				isError = true;
			}
		}

		//
		// Validate total purchase amount EditText
		//
		et = (EditText) findViewById(R.id.receipt_entry_edit_total_purchase);
		s = et.getText().toString().trim();
		if (s.length() == 0) {
			et.setError(getString(R.string.error_required));
			isError = true;
		} else {
			total = s;
		}

		// The receipt is submitted only when all five fields passed, which means none of the
		// values is null here.
		if (!isError) {
			InStoreReceiptInfo info = new InStoreReceiptInfo();
			info.email = app.getEmail();
			info.password = app.getPass();
			info.maxPerksNumber = app.getMaxperks();
			info.storeNumber = store;
			info.registerNumber = register;
			info.receiptNumber = receipt;
			info.transactionDate = transactionDate;
			info.totalPurchaseAmount = total;
			BasicTask task = new InStoreReceiptTask(app, this, info);
			task.execute();
		}
	}

	@Override
	public void onHideTaskProgress(int taskId) {
		// removeDialog discards the loading dialog instead of only hiding it, so it is built again
		// on the next submission.
		removeDialog(DIALOG_SUBMIT);
	}

	@Override
	public void onShowTaskProgress(int taskId) {
		showDialog(DIALOG_SUBMIT);
	}

	@Override
	public void onTaskFailure(int taskId, BasicTaskResponse taskResponse) {
		// The cast assumes InStoreReceiptTask reports an InStoreReceiptTaskResponse.
		InStoreReceiptTaskResponse response = (InStoreReceiptTaskResponse) taskResponse;
		receiptErrorType = response.errorType;
		showDialog(DIALOG_RECEIPT_MESSAGE);
	}

	@Override
	public void onTaskSuccess(int taskId, BasicTaskResponse taskResponse) {
		// Success goes through the same message dialog, and ErrorMessages turns SUCCESS into its
		// text.
		receiptErrorType = ReturnCodeType.SUCCESS;
		showDialog(DIALOG_RECEIPT_MESSAGE);
	}

	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));

		populateWalletNumber();
	}

}

/*
 * Validates and submits an online-order receipt, following the same task and dialog flow as the
 * in-store form but with two fields: the order or invoice number and the order date. The result
 * code is kept in receiptErrorType, which drives the message dialog. OK clears both fields.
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
import com.quanevan.model.OnlineReceiptInfo;
import com.quanevan.model.ReturnCodeType;
import com.quanevan.net.CoremetricsService;
import com.quanevan.ui.maxperks.task.OnlineReceiptTask;
import com.quanevan.ui.maxperks.task.OnlineReceiptTaskResponse;
import com.quanevan.utils.ErrorMessages;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ReceiptOnlineActivity extends BasicMaxperksActivity implements BasicTaskListener {

	private static final int DIALOG_SUBMIT = 0;

	private static final int DIALOG_RECEIPT_MESSAGE = 1;

	/**
	 * Same Joda pattern as the in-store form: month, day of month and year.
	 */
	private static final String DATE_FORMAT_ENTRY = "MM/dd/yyyy";

	/**
	 * Written by the task result callbacks just before showDialog, and read whenever the message
	 * dialog is built or prepared.
	 */
	private ReturnCodeType receiptErrorType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receipt_online);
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
						((EditText) findViewById(R.id.receipt_entry_edit_order_or_invoice_no)).setText("");
						((EditText) findViewById(R.id.receipt_entry_edit_order_date)).setText("");
					}
				});

				// Only used when the dialog is first created; later showings take their text from
				// onPrepareDialog.
				String screenMessage = ErrorMessages.getReceiptErrorMessage(receiptErrorType);
				builder.setMessage(screenMessage);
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
		// This refreshes the cached dialog's text from the newest receiptErrorType each time it is
		// shown.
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

	public void onInStore(View view) {
		// CLEAR_TOP closes any activities above an in-store form already in the task instead of
		// stacking another copy of it.
		Intent intent = new Intent(this, ReceiptInStoreActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * No navigation is needed because this is the online form.
	 */
	public void onOnline(View view) {

		// Do nothing - we are already here
	}

	public void onSubmit(View view) {

		// Both fields are checked before deciding, so each one can show its own error.
		boolean isError = false;

		String orderNumber = null;
		String orderDate = null;

		// /////////////////////////////////////
		// Validate order number EditText
		// /////////////////////////////////////
		EditText et = (EditText) findViewById(R.id.receipt_entry_edit_order_or_invoice_no);
		String s = et.getText().toString().trim();
		if (s.length() == 0) {
			et.setError(getString(R.string.error_required));
			isError = true;
		} else {
			orderNumber = s;
		}

		// /////////////////////////////////////
		// Validate order date EditText
		// /////////////////////////////////////
		et = (EditText) findViewById(R.id.receipt_entry_edit_order_date);
		s = et.getText().toString().trim();
		if (s.length() == 0) {
			et.setError(getString(R.string.error_required));
			isError = true;
		} else {
			try {
				// The pattern only checks the text, and the original string is submitted. Text
				// that does not parse as month/day/year gets order_date_invalid.
				DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_FORMAT_ENTRY);
				fmt.parseDateTime(s);
				orderDate = s;
			} catch (Throwable t) {
				et.setError(getString(R.string.order_date_invalid));
				isError = true;
			}
		}

		// The task runs only when both values are non-null.
		if (!isError) {
			OnlineReceiptInfo info = new OnlineReceiptInfo();
			info.email = app.getEmail();
			info.password = app.getPass();
			info.maxPerksNumber = app.getMaxperks();
			info.orderMaxOrderNumber = orderNumber;
			info.orderMaxOrderDate = orderDate;
			BasicTask task = new OnlineReceiptTask(app, this, info);
			task.execute();
		}
	}

	@Override
	public void onHideTaskProgress(int taskId) {
		// Removing the dialog instead of only hiding it forces a fresh loading dialog on the next
		// submission.
		removeDialog(DIALOG_SUBMIT);
	}

	@Override
	public void onShowTaskProgress(int taskId) {
		showDialog(DIALOG_SUBMIT);
	}

	@Override
	public void onTaskFailure(int taskId, BasicTaskResponse taskResponse) {
		// The cast assumes OnlineReceiptTask reports an OnlineReceiptTaskResponse.
		OnlineReceiptTaskResponse response = (OnlineReceiptTaskResponse) taskResponse;
		receiptErrorType = response.errorType;
		showDialog(DIALOG_RECEIPT_MESSAGE);
	}

	@Override
	public void onTaskSuccess(int taskId, BasicTaskResponse taskResponse) {
		// SUCCESS reuses the message dialog, so the user sees the success text and then clears the
		// form with OK.
		receiptErrorType = ReturnCodeType.SUCCESS;
		showDialog(DIALOG_RECEIPT_MESSAGE);
	}

	private void populateViews() {
		populateHeader(R.drawable.header_orange, getString(R.string.maxperks));

		populateWalletNumber();
	}

}

/*
 * Contact screen that offers a phone call behind a confirmation dialog, plus an email link. It
 * reports a page view on every resume and a link click on each tap. It builds its own dialog id 0
 * and passes every other id to the base class, so the menu's share dialog still opens.
 */
package com.quanevan.ui.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;

public class ContactActivity extends BasicQuanevanActivity {

	private static final int DIALOG_CALL_NUMBER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		
		//hook up the header and tabs
		app.registerTabChangedListener(this, -1);
		populateHeader(R.drawable.header_orange, getString(R.string.contact_us_caps));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from the dialer or the mail app counts as
		// another page view.
		CoremetricsService.statsFirePageView(app, "ContactUsView");
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CALL_NUMBER:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The same phone string serves as the dialog title and, after OK, as the number that
			// is dialed.
			builder.setTitle(getString(R.string.phone));
			builder.setIcon(0);
			builder.setMessage(R.string.do_you_want_to_call)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									UiUtils.dialPhoneNumber(ContactActivity.this, getString(R.string.phone));
									dialog.dismiss();
								}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The public (View) signature is what an android:onClick layout attribute requires. The click
	 * is logged when the dialog opens, before the user confirms or cancels.
	 */
	public void onClickCallUs(View view) {
		showDialog(DIALOG_CALL_NUMBER);

		CoremetricsService.statsFireLinkClick(app, "ContactUsView", "CallLink", "LinkURL");
	}

	public void onClickEmailUs(View view) {
		// The body is passed as null, so only the recipient and subject from resources are filled
		// in.
		UiUtils.sendEmail(this, getString(R.string.mail), getString(R.string.mail_subject), null);

		CoremetricsService.statsFireLinkClick(app, "ContactUsView", "EmailLink", "LinkURL");
	}

}

/*
 * Feedback form that validates the user's entries, builds a plain-text message with device
 * details, and hands it to an email app addressed to a fixed mailbox. The user first picks phone
 * or email in a single-choice dialog, which stores the index in contactItemSelected and enables
 * the matching field. onSubmit then validates against that index. After it launches mail,
 * feedbackSubmitted makes the next onResume show the success dialog, whose OK button returns to
 * the home screen.
 */
package com.quanevan.ui.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbebex.utils.MiscUtils;
import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;

public class FeedbackActivity extends BasicQuanevanActivity implements View.OnClickListener {

	private static final String EMAIL_FEEDBACK = "feedback@shop.example";

	/**
	 * Ids 0 to 2 stay clear of the base class's 98 and 99, and unknown ids are passed up so the
	 * menu dialogs still open.
	 */
	private static final int DIALOG_SUBMIT_SUCCESS = 0;
	private static final int DIALOG_SUBMIT_FAILURE = 1;
	private static final int DIALOG_PREFERRED_CONTACT = 2;

	private String[] contactItems;
	/**
	 * Index into contactItems: 0 means phone, 1 means email, and -1 (set in populateViews) means
	 * nothing has been chosen yet.
	 */
	private int contactItemSelected;
	/**
	 * Set just before showDialog(DIALOG_SUBMIT_FAILURE), so onPrepareDialog can put the reason
	 * into the cached alert.
	 */
	private String submitMessage;
	private boolean feedbackSubmitted = false;

	private static final String REGEX_EMAIL = "^([^.@]+)(\\.[^.@]+)*@([^.@]+\\.)+([^.@]+)$";
	private static final String REGEX_ALL_NUMBERS = "\\d+";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		//hook up the header and tabs
		app.registerTabChangedListener(this, -1);
		populateHeader(R.drawable.header_green, getString(R.string.feedback_caps));
		
		populateViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SUBMIT_SUCCESS:
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The transparent window background lets only the custom layout's own shape show, and
			// the layout's OK view is routed to onClick below.
			dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			dialog.setContentView(R.layout.dialog_feedback);
			View view = dialog.findViewById(R.id.ok);
			view.setOnClickListener(this);
			break;
		case DIALOG_SUBMIT_FAILURE:
			// The alert is built with invalid_email as its first message, and onPrepareDialog
			// replaces that message before every showing.
			dialog = UiUtils.okAlert(this, R.string.validation_error, R.string.invalid_email);
			break;
		case DIALOG_PREFERRED_CONTACT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.feedback_preferred_contact_method);

			// These views are looked up once. Because the dialog is cached by id, the listener
			// keeps these same references for the activity's life.
			final EditText emailEdit = (EditText) findViewById(R.id.email);
			final TextView emailLabel = (TextView) findViewById(R.id.label_email);

			final EditText phoneEdit = (EditText) findViewById(R.id.phone_number);
			final TextView phoneLabel = (TextView) findViewById(R.id.label_phone);

			final Button btn = (Button) findViewById(R.id.btn_preferred_contact);

			// The checked row starts at contactItemSelected, which is -1 on first show, so no row
			// is checked.
			builder.setSingleChoiceItems(contactItems, contactItemSelected, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					contactItemSelected = which;
					btn.setText(contactItems[which]);
					switch (which) {
					// Choosing phone clears and disables the email field, greys its label without
					// the star, and marks phone as required. Choosing email does the mirror image.
					case 0/* phone */:
						emailEdit.setEnabled(false);
						emailEdit.setText("");
						emailLabel.setTextColor(getResources().getColor(R.color.light_gray));
						emailLabel.setText(getResources().getString(R.string.no_star_email));
						
						phoneEdit.setEnabled(true);
						phoneLabel.setTextColor(getResources().getColor(R.color.black));
						phoneLabel.setText(getResources().getString(R.string.star_phone_number));
						break;

					case 1/* email */:
						emailEdit.setEnabled(true);
						emailLabel.setTextColor(getResources().getColor(R.color.black));
						emailLabel.setText(getResources().getString(R.string.star_email));
						
						phoneEdit.setEnabled(false);
						phoneEdit.setText("");
						phoneLabel.setTextColor(getResources().getColor(R.color.light_gray));
						phoneLabel.setText(getResources().getString(R.string.no_star_phone_number));
						break;
					}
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

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Because onCreateDialog ran only once for this id, the failure alert takes the latest
		// submitMessage each time it is shown.
		switch (id) {
		case DIALOG_SUBMIT_FAILURE:
			((AlertDialog) dialog).setMessage(submitMessage);
			break;
		}
	}

	/*
	 * Show the success dialog when returning after the feedback mail was sent,
	 * otherwise report the page view
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is true only on the first resume after onSubmit launched the mail app. Clearing
		// it makes later resumes log page views again.
		if (feedbackSubmitted) {
			// show the dialog
			showDialog(DIALOG_SUBMIT_SUCCESS);
			feedbackSubmitted = false;
		} else {
			CoremetricsService.statsFirePageView(app, "GetFeedback");
		}
	}

	public void onPreferredContact(View view) {
		showDialog(DIALOG_PREFERRED_CONTACT);
	}

	public void onSubmit(View view) {
		EditText firstNameEdit = (EditText) findViewById(R.id.first_name);
		String firstName = firstNameEdit.getText().toString();
		// Checks run in order: first name, then the contact method and its field, then details,
		// and each one stops at the first failure. The last name may be empty.
		if (firstName.length() == 0) {
			submitMessage = getString(R.string.fill_in_all);
			showDialog(DIALOG_SUBMIT_FAILURE);
			return;
		}

		EditText lastNameEdit = (EditText) findViewById(R.id.last_name);
		String lastName = lastNameEdit.getText().toString();

		String email = null;
		String phone = null;

		if (contactItemSelected == 1) {
			EditText emailEdit = (EditText) findViewById(R.id.email);
			email = emailEdit.getText().toString();
			if (!email.matches(REGEX_EMAIL)) {
				submitMessage = getString(R.string.invalid_email);
				showDialog(DIALOG_SUBMIT_FAILURE);
				return;
			}
		} else if (contactItemSelected == 0) {
			EditText phoneEdit = (EditText) findViewById(R.id.phone_number);
			// The formatting watcher inserts spaces, dashes or brackets as the user types, so only
			// digits are counted, while the formatted text goes into the message. For example,
			// (555) 123-4567 keeps 5551234567, which is ten digits and passes, but +1 555 123 4567
			// keeps eleven digits and fails.
			phone = phoneEdit.getText().toString().trim();

			String phoneOnlyDigits = "";
			for (int i = 0; i < phone.length(); i++) {
				char c = phone.charAt(i);
				if (Character.isDigit(c)) {
					phoneOnlyDigits += c;
				}
			}

			if (phoneOnlyDigits.length() != 10 || !phoneOnlyDigits.matches(REGEX_ALL_NUMBERS)) {
				submitMessage = getString(R.string.invalid_phone);
				showDialog(DIALOG_SUBMIT_FAILURE);
				return;
			}
		} else {
			// This branch is reached while contactItemSelected is still -1, meaning no contact
			// method was picked.
			submitMessage = getString(R.string.fill_in_all);
			showDialog(DIALOG_SUBMIT_FAILURE);
			return;
		}

		EditText detailsEdit = (EditText) findViewById(R.id.details);
		String details = detailsEdit.getText().toString();
		if (details.length() == 0) {
			submitMessage = getString(R.string.fill_in_all);
			showDialog(DIALOG_SUBMIT_FAILURE);
			return;
		}

		String appName = getString(R.string.app_name);
		// Device text takes the form "manufacturer - model (brand)". The OS text puts the
		// os.version system property in brackets after the release string.
		String deviceType = Build.MANUFACTURER + " - " + Build.MODEL + " (" + Build.BRAND + ")";
		String osVersion = Build.VERSION.RELEASE + " (" + System.getProperty("os.version") + ")";
		String versionName = MiscUtils.getApplicationVersion(this);

		// create the body
		StringBuilder body = new StringBuilder();
		body.append(getString(R.string.feedback_first_name) + ": " + firstName + "\n");
		body.append(getString(R.string.feedback_last_name) + ": " + lastName + "\n");
		// contactItemSelected is 0 or 1 here, because -1 returned earlier, so the array index is
		// always in range.
		body.append(getString(R.string.feedback_preferred_contact_method) + ": " + contactItems[contactItemSelected] + "\n");
		if (contactItemSelected == 1)
			body.append(getString(R.string.feedback_email_message) + ": " + email + "\n");
		else if (contactItemSelected == 0)
			body.append(getString(R.string.feedback_phone) + ": " + phone + "\n");
		body.append(getString(R.string.feedback_details) + ": " + details + "\n");
		body.append(getString(R.string.feedback_app) + ": " + appName + " " + versionName + "\n");
		body.append(getString(R.string.feedback_device_type) + ": " + deviceType + "\n");
		body.append(getString(R.string.feedback_os_version) + ": " + osVersion + "\n");

		UiUtils.sendEmail(this, EMAIL_FEEDBACK, getString(R.string.feedback_subject), body.toString());
		
		// Setting the flag after the mail screen is launched makes the next onResume show the
		// success dialog instead of logging a page view.
		feedbackSubmitted = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// If a home screen already sits in this task, CLEAR_TOP finishes every activity above
			// it, this one included, instead of stacking a new one. The success dialog is then
			// dismissed.
			Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.dismissDialog(DIALOG_SUBMIT_SUCCESS);
			break;
		}
	}

	private void populateViews() {
		// This order fixes the index meaning used in the dialog switch and in onSubmit: 0 is phone
		// and 1 is email.
		contactItems = new String[2];
		contactItems[0] = getString(R.string.feedback_phone);
		contactItems[1] = getString(R.string.feedback_email);
		contactItemSelected = -1;

		EditText phoneEdit = (EditText) findViewById(R.id.phone_number);
		// The number is formatted as it is typed, which is why onSubmit keeps only digits before
		// counting them.
		phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
	}
	
	
}

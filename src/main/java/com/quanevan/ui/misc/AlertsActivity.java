/*
 * Collects a zip code plus an email and/or phone number for shopping alerts, validates them in
 * onSubmit, and starts one SyncService request per valid contact. Results come back through a
 * ServiceReceiver, which toggles the progress bar and toasts error text. It shows a success dialog
 * when a request finishes without error. Dialogs are managed ones built by id in onCreateDialog.
 * The failure dialog's message is refreshed from submitMessage in onPrepareDialog before each
 * display.
 */
package com.quanevan.ui.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.service.SyncService;

public class AlertsActivity extends BasicQuanevanActivity {
    private final static String REGEX_EMAIL = "^([^.@]+)(\\.[^.@]+)*@([^.@]+\\.)+([^.@]+)$";
    /**
     * Digits only, one or more; length is checked separately.
     */
    private final static String REGEX_ALL_NUMBERS = "\\d+";

    /**
     * The link covers the 14 characters from index 57 of quanevan_is_commited. Changing that
     * string means updating both numbers.
     */
    private static final int SPANNABLE_PRIVACY_START = 57;
    private static final int SPANNABLE_PRIVACY_LENGTH = 14;

    /**
     * Ids passed to showDialog; each selects a branch in onCreateDialog.
     */
    private static final int DIALOG_PRIVACY_POLICY = 0;
    private static final int DIALOG_SUBMIT_SUCCESS = 1;
    private static final int DIALOG_SUBMIT_FAILURE = 2;
    private static final int DIALOG_PRIVACY_POLICY_LINKS = 3;

    private ProgressBar loading;

    /**
     * ResultReceiver for getting results from the intent service
     */
    private ServiceReceiver serviceReceiver;

    /**
     * Text for the failure dialog. It is set just before each showDialog(DIALOG_SUBMIT_FAILURE)
     * call and read in onPrepareDialog.
     */
    private String submitMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alerts);
        app.registerTabChangedListener(this, -1);

        // Turns the span from 57 up to 71 of the commitment text into a link that opens the
        // privacy policy links dialog.
        UiUtils.createInternalTextLink(this, R.id.privacy_policy, R.string.quanevan_is_commited,
                SPANNABLE_PRIVACY_START, SPANNABLE_PRIVACY_START + SPANNABLE_PRIVACY_LENGTH,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_PRIVACY_POLICY_LINKS);
            }
        });

        // Must run before any submit, since the subscribe intents carry serviceReceiver and its
        // results touch loading.
        setupLoading();
        populateHeader(R.drawable.header_red, getString(R.string.get_alerts));
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoremetricsService.statsFirePageView(app, "GetAlerts");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_PRIVACY_POLICY:
                AlertDialog.Builder privacyBuilder = new AlertDialog.Builder(this);
                privacyBuilder.setTitle(R.string.privacy_policy);
                privacyBuilder.setIcon(0);
                privacyBuilder.setMessage(R.string.privacy_policy_content)
                       .setCancelable(true)
                       .setPositiveButton(R.string.back_to_get_alerts, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                           }
                       });
                dialog = privacyBuilder.create();
                break;
            case DIALOG_SUBMIT_SUCCESS:
                AlertDialog.Builder successBuilder = new AlertDialog.Builder(this);
                successBuilder.setTitle(R.string.get_alerts);
                successBuilder.setIcon(0);
                successBuilder.setMessage(R.string.your_request)
                       .setCancelable(true)
                       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int id) {
                                // If HomeActivity is already in the task, CLEAR_TOP closes the
                                // screens above it, this one included.
                                Intent intent = new Intent(AlertsActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                dialog.dismiss();
                           }
                       });
                dialog = successBuilder.create();
                break;
            case DIALOG_SUBMIT_FAILURE:
                // Its fixed message is replaced by submitMessage in onPrepareDialog.
                dialog = UiUtils.okAlert(this, R.string.validation_error, R.string.please_return);
                break;
            case DIALOG_PRIVACY_POLICY_LINKS:
                // A plain Dialog with a custom layout. Its back button dismisses it by id, so the
                // managed instance stays cached.
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_privacy_policy);
                dialog.setTitle(R.string.privacy_policy);
                Button back = (Button) dialog.findViewById(R.id.alerts_back);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(DIALOG_PRIVACY_POLICY_LINKS);
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_SUBMIT_FAILURE:
                // The cast relies on UiUtils.okAlert returning an AlertDialog.
                AlertDialog ad = (AlertDialog) dialog;
                ad.setMessage(submitMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows DIALOG_SUBMIT_FAILURE:
     * consent box, zip, at least one contact, email format, then phone format and the understand
     * box. Nothing is sent unless all checks pass, so a bad phone number also blocks a valid
     * email.
     */
    public void onSubmit(View view) {
        boolean subEmail = false;
        boolean subPhone = false;
        CheckBox wantView = (CheckBox) findViewById(R.id.i_want_to_receive);
        boolean checkedWant = wantView.isChecked();
        if (!checkedWant) {
            submitMessage = getString(R.string.you_must_agree);
            showDialog(DIALOG_SUBMIT_FAILURE);
        } else {
            EditText zipView = (EditText) findViewById(R.id.zip_code);
            String zip = zipView.getText().toString();
            // Only the length is tested, so any five characters pass.
            if (zip.length() != 5) {
                submitMessage = getString(R.string.invalid_zip);
                showDialog(DIALOG_SUBMIT_FAILURE);
            } else {
                EditText phoneView = (EditText) findViewById(R.id.mobile_number);
                String phone = phoneView.getText().toString();
                EditText emailView = (EditText) findViewById(R.id.email);
                String email = emailView.getText().toString();
                // Either contact alone is enough; both empty fails.
                if (phone.length() == 0 && email.length() == 0) {
                    submitMessage = getString(R.string.you_must_enter_at_least);
                    showDialog(DIALOG_SUBMIT_FAILURE);
                } else {
                    if (email.length() != 0) {
                        if (!email.matches(REGEX_EMAIL)) {
                            submitMessage = getString(R.string.invalid_email);
                            showDialog(DIALOG_SUBMIT_FAILURE);
                            return;
                        } else {
                            subEmail = true;
                        }
                    }
                    if (phone.length() != 0) {
                        // Exactly ten digits are needed: 5551234567 passes, while 555-123-4567
                        // fails on length.
                        if (phone.length() != 10 || !phone.matches(REGEX_ALL_NUMBERS)) {
                            submitMessage = getString(R.string.invalid_phone);
                            showDialog(DIALOG_SUBMIT_FAILURE);
                            return;
                        } else {
                            // The understand box is required only when a phone number is given.
                            CheckBox understandView = (CheckBox) findViewById(R.id.i_understand);
                            boolean checkedUnderstand = understandView.isChecked();
                            if (!checkedUnderstand) {
                                submitMessage = getString(R.string.please_return);
                                showDialog(DIALOG_SUBMIT_FAILURE);
                                return;
                            } else {
                                subPhone = true;
                            }
                        }
                    }
                    // Each valid contact is subscribed, so both are sent when both are given.
                    if (subEmail) {
                        subscribeEmail(email, zip);
                    }
                    if (subPhone) {
                        subscribePhone(phone);
                    }
                }
            }
        }
    }

    /**
     * sign up for Cellit shopping alerts
     */
    private void subscribePhone(String phone) {
        // The receiver extra lets SyncService send status codes back to ServiceReceiver.
        Intent intent = new Intent(Intent.ACTION_SYNC, null, this, SyncService.class);
        intent.putExtra("receiver", serviceReceiver);
        intent.putExtra("command", "cellit_subscribe");
        intent.putExtra("args_phone", phone);
        startService(intent);
    }

    /**
     * sign up for Edialog shopping alerts
     */
    private void subscribeEmail(String email, String zipCode) {
        // Same request shape as subscribePhone, with the email and zip as arguments of
        // edialog_subscribe.
        Intent intent = new Intent(Intent.ACTION_SYNC, null, this, SyncService.class);
        intent.putExtra("receiver", serviceReceiver);
        intent.putExtra("command", "edialog_subscribe");
        intent.putExtra("args_email", email);
        intent.putExtra("args_zip_code", zipCode);
        startService(intent);
    }

    protected void setupLoading() {
        loading = (ProgressBar) findViewById(R.id.loading);
        // The Handler is created on the UI thread, so onReceiveResult runs there and may touch
        // views.
        serviceReceiver = new ServiceReceiver(new Handler());
    }

    /**
     * Custom {@link ResultReceiver}
     */
    private class ServiceReceiver extends ResultReceiver {
        /**
         * One flag serves both requests. Any RUNNING status resets it and ERROR sets it, so
         * FINISHED shows success only if no error came after the last RUNNING.
         */
        private boolean receivedError = false;

        public ServiceReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            switch (resultCode) {
                case SyncService.STATUS_RUNNING:
                    loading.setVisibility(View.VISIBLE);
                    receivedError = false;
                    break;
                case SyncService.STATUS_ERROR:
                    loading.setVisibility(View.INVISIBLE);
                    // Error text is read from Intent.EXTRA_TEXT in the result bundle.
                    String error = resultData.getString(Intent.EXTRA_TEXT);
                    Toast.makeText(AlertsActivity.this, error, Toast.LENGTH_SHORT).show();
                    receivedError = true;
                    break;
                case SyncService.STATUS_FINISHED:
                    loading.setVisibility(View.INVISIBLE);
                    if (!receivedError) {
                        showDialog(DIALOG_SUBMIT_SUCCESS);
                    }
                    break;
            }
        }
    }
}

/*
 * Displays the signed-in member's account details from the synced account table and lets the user
 * edit them or sign out. onCreate first starts a login sync through SyncService, then opens a
 * managed cursor on the account URI and registers a ContentObserver on it. Each change to that
 * data then requeries the cursor and refills the views through populateViews. Returning from the
 * edit screen starts another sync, which again reaches the screen through the observer. Sign-out
 * asks for confirmation in a dialog before clearing the stored login state and returning to the
 * sign-in screen.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.provider.SyncContract;
import com.quanevan.service.SyncService;

public class AccountActivity extends BasicMaxperksActivity {

    /**
     * Id passed to showDialog by onSignOut and matched in onCreateDialog.
     */
    private static final int DIALOG_SIGN_OUT = 0;
    private Cursor accountCursor;
    /**
     * Registered in onCreate and unregistered in onDestroy; without the unregister, the resolver
     * would keep a reference to a destroyed activity and call into it.
     */
    private AccountContentObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        app.registerTabChangedListener(this, R.id.tab_maxperks);
        tabId = R.id.button_account;
        setupLoading();
        // The sync is started before the query, so the cursor first shows what is already stored
        // and the observer picks up later changes.
        refresh();
        // Managed by the activity, so it follows the activity lifecycle; it is sorted by company
        // name, and only the first row is displayed.
        accountCursor = managedQuery(SyncContract.Account.CONTENT_URI, AccountQuery.PROJECTION, null, null,
                "company_name ASC");
        observer = new AccountContentObserver(new Handler());
        // notifyForDescendants is true, so a change to any URI below the account URI also triggers
        // onChange.
        getContentResolver().registerContentObserver(SyncContract.Account.CONTENT_URI, true, observer);
        populateViews();
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        // Checks the maxperks tab again on every resume, so the tab bar matches this screen after
        // the user comes back from elsewhere.
        tabGroup.check(R.id.tab_maxperks);
        CoremetricsService.statsFirePageView(app, "MyAccount View");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_SIGN_OUT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // An icon of 0 leaves the dialog without an icon.
                builder.setIcon(0);
                builder.setMessage(R.string.are_you_sure_sign_out)
                        .setCancelable(true)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes runs the full sign-out, No only dismisses, and setCancelable
                                // lets the back key dismiss the dialog too.
                                signingOut();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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
    public void onSignOut(View view) {
        showDialog(DIALOG_SIGN_OUT);
    }

    @Override
    public void signingOut() {
        // Clears the logged-in and remembered flags and the saved login file before opening
        // SignInActivity; FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
        // SignInActivity in the task, so the user lands there.
        app.setLoggedIn(false);
        app.setRemembered(false);
        app.clearFromFile();
        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    public void onEdit(View view) {
        Intent intent = new Intent(this, AccountEditActivity.class);
        // Request code 0 is never checked; onActivityResult acts the same for any result.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sync is started whatever the result code, cancel included, so changes saved in the
        // edit screen are fetched again.
        refresh();
    }

    private void populateViews() {
        populateHeader(R.drawable.header_orange, getString(R.string.maxperks));
        populateWalletNumber();

        // With a null or empty cursor only the header and wallet number are filled, and the detail
        // views keep their previous text.
        if (accountCursor != null && accountCursor.moveToFirst()) {
            TextView accountName = (TextView) findViewById(R.id.account_name);
            accountName.setText(accountCursor.getString(AccountQuery.ACCOUNT_FIRST_NAME) + " " +
                    accountCursor.getString(AccountQuery.ACCOUNT_LAST_NAME));
            TextView accountPassword = (TextView) findViewById(R.id.account_password);
            accountPassword.setText(app.getPass());
            TextView accountEmail = (TextView) findViewById(R.id.account_email);
            accountEmail.setText(accountCursor.getString(AccountQuery.ACCOUNT_EMAIL_ADDRESS));
            TextView accountBirthday = (TextView) findViewById(R.id.account_birthday);
            accountBirthday.setText(accountCursor.getString(AccountQuery.ACCOUNT_BIRTHDAY));
            TextView accountMaxperksNumber = (TextView) findViewById(R.id.account_maxperks_no);
            accountMaxperksNumber.setText(accountCursor.getString(AccountQuery.ACCOUNT_MAXPERKS_NUMBER));
            TextView accountCompanyName = (TextView) findViewById(R.id.account_company_name);
            accountCompanyName.setText(accountCursor.getString(AccountQuery.ACCOUNT_COMPANY_NAME));
            TextView accountPhoneNumber = (TextView) findViewById(R.id.account_phone_number);
            String phoneNumber = accountCursor.getString(AccountQuery.ACCOUNT_PHONE_NUMBER);
            // Empty or null numbers leave the field untouched, so formatPhoneNumber only ever sees
            // non-empty input.
            if (!TextUtils.isEmpty(phoneNumber)) {
                accountPhoneNumber.setText(UiUtils.formatPhoneNumber(phoneNumber));
            }
            TextView accountFaxNumber = (TextView) findViewById(R.id.account_fax_number);
            String faxNumber = accountCursor.getString(AccountQuery.ACCOUNT_FAX_NUMBER);
            if (!TextUtils.isEmpty(faxNumber)) {
                accountFaxNumber.setText(UiUtils.formatPhoneNumber(faxNumber));
            }
            TextView accountAddress1 = (TextView) findViewById(R.id.account_address1);
            accountAddress1.setText(accountCursor.getString(AccountQuery.ACCOUNT_ADDRESS1));
            TextView accountAddress2 = (TextView) findViewById(R.id.account_address2);
            // Shown only with both city and state, so no part appears as "null".
            String address2 = accountCursor.getString(AccountQuery.ACCOUNT_CITY)
                    + ", " + accountCursor.getString(AccountQuery.ACCOUNT_STATE) + " " + UiUtils.formatZipNumber(
                    accountCursor.getString(AccountQuery.ACCOUNT_ZIP));
            if (!TextUtils.isEmpty(accountCursor.getString(AccountQuery.ACCOUNT_CITY))
                    && !TextUtils.isEmpty(accountCursor.getString(AccountQuery.ACCOUNT_STATE))) {
                accountAddress2.setText(address2);
            }

            CheckBox mailingAddressCheckBox =
                    (CheckBox) findViewById(R.id.account_mailing_address_different);
            ViewGroup mailingAddressGroup =
                    (ViewGroup) findViewById(R.id.view_mailing_address);
            String mailingAddress1 = accountCursor.getString(AccountQuery.ACCOUNT_MAILING_ADDRESS1);
            // A non-empty first mailing line marks a separate mailing address: the checkbox is
            // ticked and the mailing group shown. Otherwise the group is set to GONE, so it takes
            // no space.
            if (!TextUtils.isEmpty(mailingAddress1)) {
                mailingAddressCheckBox.setChecked(true);
                mailingAddressGroup.setVisibility(View.VISIBLE);
                TextView accountMailingAddress1 = (TextView) findViewById(
                        R.id.account_mailing_address1);
                accountMailingAddress1.setText(accountCursor.getString(AccountQuery.ACCOUNT_MAILING_ADDRESS1));
                TextView accountMailingAddress2 = (TextView) findViewById(
                        R.id.account_mailing_address2);
                // Reuses address2 and follows the same city-and-state rule as the main address.
                address2 = accountCursor.getString(AccountQuery.ACCOUNT_MAILING_CITY)
                        + ", " + accountCursor.getString(AccountQuery.ACCOUNT_MAILING_STATE) + " "
                        + UiUtils.formatZipNumber(accountCursor.getString(AccountQuery.ACCOUNT_MAILING_ZIP));
                if (!TextUtils.isEmpty(accountCursor.getString(AccountQuery.ACCOUNT_MAILING_CITY))
                        && !TextUtils.isEmpty(accountCursor.getString(AccountQuery.ACCOUNT_MAILING_STATE))) {
                    accountMailingAddress2.setText(address2);
                }
            }
            else {
                mailingAddressCheckBox.setChecked(false);
                mailingAddressGroup.setVisibility(View.GONE);
            }

            CheckBox receiveByMailCheckBox = (CheckBox) findViewById(R.id.account_receive_by_mail);
            String receiveByMail = accountCursor.getString(AccountQuery.ACCOUNT_SOLICIT_FLAG);
            // Each of the three flags counts as set only for Y in either case: y ticks the box,
            // while N, an empty string or null unticks it.
            if (receiveByMail != null && receiveByMail.equalsIgnoreCase("Y")) {
                receiveByMailCheckBox.setChecked(true);
            }
            else {
                receiveByMailCheckBox.setChecked(false);
            }
            CheckBox receiveByEmailCheckBox = (CheckBox) findViewById(
                    R.id.account_receive_by_email);
            String receiveByEmail = accountCursor.getString(AccountQuery.ACCOUNT_SOLICIT_EMAIL_FLAG);
            if (receiveByEmail != null && receiveByEmail.equalsIgnoreCase("Y")) {
                receiveByEmailCheckBox.setChecked(true);
            }
            else {
                receiveByEmailCheckBox.setChecked(false);
            }
            CheckBox receiveMonthlyByEmailCheckBox = (CheckBox) findViewById(
                    R.id.account_receive_monthly_email);
            String receiveMonthlyByEmail = accountCursor.getString(AccountQuery.ACCOUNT_ESTATEMENT_FLAG);
            if (receiveMonthlyByEmail != null && receiveMonthlyByEmail.equalsIgnoreCase("Y")) {
                receiveMonthlyByEmailCheckBox.setChecked(true);
            }
            else {
                receiveMonthlyByEmailCheckBox.setChecked(false);
            }
        }
    }

    private void refresh() {
        // Asks SyncService to run its shc_login command with the stored email, password and
        // maxperks number, and passes serviceReceiver along for the reply; any change to the
        // account data then reaches this screen through the observer.
        Intent intent = new Intent(Intent.ACTION_SYNC, null, this, SyncService.class);
        intent.putExtra("receiver", serviceReceiver);
        intent.putExtra("command", "shc_login");
        intent.putExtra("args_email", app.getEmail());
        intent.putExtra("args_pass", app.getPass());
        intent.putExtra("args_maxperks", app.getMaxperks());
        startService(intent);
    }

    /**
     * onChange is delivered through the Handler built in onCreate on the main thread, so the
     * requery and the view updates run there.
     */
    private class AccountContentObserver extends ContentObserver {

        public AccountContentObserver(Handler handler) {
            super(handler);
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The requery comes first, so that populateViews reads the changed row.
            accountCursor.requery();
            populateViews();
        }
    }
}

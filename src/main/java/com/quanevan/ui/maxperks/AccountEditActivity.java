/*
 * Lets a signed-in member view and edit the account profile. onCreate reads the account row from
 * the sync content provider, and populateViews copies it into the form. onSave reads the form back
 * into an AccountResponse and hands it to UpdateTask. UpdateTask sends it through ShcService on a
 * background thread and, on success, closes the screen. The activity and the task share a
 * reference that onDestroy clears through detach, so a result arriving after the screen is gone is
 * dropped. Sign-out goes through a confirmation dialog before login state is cleared and the
 * sign-in screen is shown.
 */
package com.quanevan.ui.maxperks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.net.ShcService;
import com.quanevan.net.json.shc.AccountResponse;
import com.quanevan.provider.SyncContract;

/**
 * Builds on the tabbed Maxperks base to add profile editing, and shows its sign-out confirmation
 * under its own dialog id instead of the base one.
 */
public class AccountEditActivity extends BasicMaxperksActivity {
    
    /**
     * Dialog id requested by this class's onSignOut and built by this class's onCreateDialog; it
     * differs from the base class id 80, which this screen never requests.
     */
    private static final int DIALOG_SIGN_OUT = 0;
    
    /**
     * The update in flight, or null before the first save; kept so onDestroy can detach it. Each
     * save replaces it with a new task.
     */
    private UpdateTask task = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);

        // Registers this screen for tab changes; tabId must be nonzero before the base onResume
        // runs, or tab setup is skipped.
        this.app.registerTabChangedListener(this, R.id.tab_maxperks);
        this.tabId = R.id.button_account;
        
        // managedQuery lets the activity manage the cursor's lifecycle; rows come sorted by
        // company name and populateViews uses only the first one.
        Cursor cursor = managedQuery(SyncContract.Account.CONTENT_URI, AccountQuery.PROJECTION, null, null, "company_name ASC");
        populateViews(cursor);
    }

    @Override
    protected void onDestroy() {
        // Detaching rather than cancelling lets the network call finish, but makes onPostExecute
        // return early so no toast, spinner change or finish touches a destroyed activity.
        if (this.task != null) {
            this.task.detach();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Re-checks the Maxperks tab each time the screen returns to the foreground, so the tab
        // bar matches this screen.
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.check(R.id.tab_maxperks);
        
        // Reports a page view named EditAccountView on every resume, not only on first creation.
        CoremetricsService.statsFirePageView(this.app, "EditAccountView");
    }
    
    /**
     * Click handler for the save button. It copies each form field as typed, with no trimming or
     * validation, into a fresh AccountResponse and starts an update task; empty boxes are sent as
     * empty strings.
     */
    public void onSave(View view) {
        AccountResponse resp = new AccountResponse();
        
        EditText text = (EditText) findViewById(R.id.account_edit_title);
        String s = text.getText().toString();
        resp.setTitle(s);
        
        text = (EditText) findViewById(R.id.account_edit_first_name);
        s = text.getText().toString();
        resp.setFirstName(s);
        
        text = (EditText) findViewById(R.id.account_edit_middle_initial);
        s = text.getText().toString();
        resp.setMiddleInitial(s);
        
        text = (EditText) findViewById(R.id.account_edit_last_name);
        s = text.getText().toString();
        resp.setLastName(s);
        
        text = (EditText) findViewById(R.id.account_edit_email);
        s = text.getText().toString();
        resp.setEmailAddress(s);
        
        EditText birthdayText = (EditText) findViewById(R.id.account_edit_birthday_month);
        String month = birthdayText.getText().toString();
        birthdayText = (EditText) findViewById(R.id.account_edit_birthday_day);
        String day = birthdayText.getText().toString();
        // Birthday is sent as month/day, e.g. month "3" and day "14" give "3/14"; if either box is
        // empty the fixed value "01/01" is sent instead.
        if (month != null && month.length() > 0 && day != null && day.length() > 0) {
            s = month + "/" + day;
            resp.setBirthday(s);
        } else {
            resp.setBirthday("01/01");
        }
        
        text = (EditText) findViewById(R.id.account_edit_company_name);
        s = text.getText().toString();
        resp.setCompanyName(s);
        
        text = (EditText) findViewById(R.id.account_edit_phone_number);
        s = text.getText().toString();
        resp.setPhoneNumber(s);
        
        text = (EditText) findViewById(R.id.account_edit_phone_number_ext);
        s = text.getText().toString();
        resp.setPhoneExtension(s);
        
        text = (EditText) findViewById(R.id.account_edit_fax_number);
        s = text.getText().toString();
        resp.setFaxNumber(s);
        
        text = (EditText) findViewById(R.id.account_edit_address1);
        s = text.getText().toString();
        resp.setAddress1(s);
        
        text = (EditText) findViewById(R.id.account_edit_address2);
        s = text.getText().toString();
        resp.setAddress2(s);
        
        text = (EditText) findViewById(R.id.account_edit_city);
        s = text.getText().toString();
        resp.setCity(s);
        
        text = (EditText) findViewById(R.id.account_edit_state);
        s = text.getText().toString();
        resp.setState(s);
        
        text = (EditText) findViewById(R.id.account_edit_zip);
        s = text.getText().toString();
        resp.setZip(s);
        
        CheckBox box = (CheckBox) findViewById(R.id.account_mailing_address_different);
        boolean mailingAddressDifferent = box.isChecked();
        // When the box is unchecked all seven mailing fields are sent as empty strings, even if
        // the hidden boxes still hold text; populateViews later treats an empty mailing_address1
        // as no separate mailing address.
        if (mailingAddressDifferent) {
            text = (EditText) findViewById(R.id.account_edit_mailing_address1);
            s = text.getText().toString();
            resp.setMailingAddress1(s);
            
            text = (EditText) findViewById(R.id.account_edit_mailing_address2);
            s = text.getText().toString();
            resp.setMailingAddress2(s);
            
            text = (EditText) findViewById(R.id.account_edit_mailing_city);
            s = text.getText().toString();
            resp.setMailingCity(s);
            
            text = (EditText) findViewById(R.id.account_edit_mailing_state);
            s = text.getText().toString();
            resp.setMailingState(s);
            
            text = (EditText) findViewById(R.id.account_edit_mailing_zip);
            s = text.getText().toString();
            resp.setMailingZIP(s);
            
            text = (EditText) findViewById(R.id.account_edit_mailing_phone_number);
            s = text.getText().toString();
            resp.setMailingPhoneNumber(s);
            
            text = (EditText) findViewById(R.id.account_edit_mailing_phone_number_ext);
            s = text.getText().toString();
            resp.setMailingPhoneExtension(s);
        } else {
            s = "";
            resp.setMailingAddress1(s);
            resp.setMailingAddress2(s);
            resp.setMailingPhoneExtension(s);
            resp.setMailingPhoneNumber(s);
            resp.setMailingCity(s);
            resp.setMailingState(s);
            resp.setMailingZIP(s);
        }
        
        // Each preference checkbox becomes a "Y" or "N" flag; populateViews reads these back
        // case-insensitively.
        box = (CheckBox) findViewById(R.id.account_receive_by_mail);
        if (box.isChecked()) {
            resp.setSolicitFlag("Y");
        } else {
            resp.setSolicitFlag("N");
        }
        
        box = (CheckBox) findViewById(R.id.account_receive_by_email);
        if (box.isChecked()) {
            resp.setSolicitEmailFlag("Y");
        } else {
            resp.setSolicitEmailFlag("N");
        }
        
        box = (CheckBox) findViewById(R.id.account_receive_monthly_email);
        if (box.isChecked()) {
            resp.setEstatementFlag("Y");
        } else {
            resp.setEstatementFlag("N");
        }
        
        // Credentials and the Maxperks number are read from the app object now and handed to the
        // task. A second press starts another task and replaces this reference.
        this.task = new UpdateTask(this, this.app.getEmail(), this.app.getPass(), this.app.getMaxperks());
        this.task.execute(resp);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Builds the sign-out confirmation for this screen's id; any other id falls through to the
        // superclass.
        switch(id) {
        case DIALOG_SIGN_OUT:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(0);
            builder.setMessage(R.string.are_you_sure_sign_out)
                   .setCancelable(true)
                   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           // Confirming runs this class's signingOut; declining only dismisses the
                           // dialog and leaves the user signed in.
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
        // Clears the logged-in and remembered flags and the saved login data before navigating, so
        // the sign-in screen starts from a signed-out state.
        this.app.setLoggedIn(false);
        this.app.setRemembered(false);
        this.app.clearFromFile();
        
        Intent intent = new Intent(this, SignInActivity.class);
        // If a sign-in screen is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
        // activities above it, this one included, instead of stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Fills the header and wallet badge first, then the form from the cursor's first row. With a
     * null or empty cursor the form keeps its layout defaults and no listener is attached to the
     * mailing checkbox.
     */
    private void populateViews(Cursor cursor) {
        populateHeader(R.drawable.header_orange, getString(R.string.maxperks));
        populateWalletNumber();
        
        if (cursor != null && cursor.moveToFirst()) {
            EditText text = (EditText) findViewById(R.id.account_edit_title);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_TITLE));
            
            text = (EditText) findViewById(R.id.account_edit_first_name);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_FIRST_NAME));
            
            text = (EditText) findViewById(R.id.account_edit_middle_initial);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_MIDDLE_INITIAL));
            
            text = (EditText) findViewById(R.id.account_edit_last_name);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_LAST_NAME));
            
            text = (EditText) findViewById(R.id.account_edit_email);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_EMAIL_ADDRESS));
            
            // The stored birthday is split on "/", e.g. "03/14" gives month "03" and day "14". A
            // value with no slash yields one part and leaves both boxes unchanged; parts after the
            // second are ignored.
            String s = cursor.getString(AccountQuery.ACCOUNT_BIRTHDAY);
            if (s != null && s.length() > 0) {
                String bdays[] = s.split("/");
                if (bdays.length >= 2) {
                    EditText birthdayText = (EditText) findViewById(R.id.account_edit_birthday_month);
                    birthdayText.setText(bdays[0]);
                    
                    birthdayText = (EditText) findViewById(R.id.account_edit_birthday_day);
                    birthdayText.setText(bdays[1]);
                }
            }
            
            text = (EditText) findViewById(R.id.account_edit_company_name);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_COMPANY_NAME));
            
            text = (EditText) findViewById(R.id.account_edit_phone_number);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_PHONE_NUMBER));
            
            text = (EditText) findViewById(R.id.account_edit_phone_number_ext);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_PHONE_EXTENSION));
            
            text = (EditText) findViewById(R.id.account_edit_fax_number);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_FAX_NUMBER));
            
            text = (EditText) findViewById(R.id.account_edit_address1);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_ADDRESS1));
            
            text = (EditText) findViewById(R.id.account_edit_address2);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_ADDRESS2));
            
            text = (EditText) findViewById(R.id.account_edit_city);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_CITY));
            
            text = (EditText) findViewById(R.id.account_edit_state);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_STATE));
            
            text = (EditText) findViewById(R.id.account_edit_zip);
            text.setText(cursor.getString(AccountQuery.ACCOUNT_ZIP));
            
            // The mailing section is shown and filled only when mailing_address1 is non-empty. A
            // row with other mailing fields but no first line shows the section collapsed and
            // unchecked.
            CheckBox box = (CheckBox) findViewById(R.id.account_mailing_address_different);
            final ViewGroup mailingGroup = (ViewGroup) findViewById(R.id.view_mailing_address);
            String mailingAddress1 = cursor.getString(AccountQuery.ACCOUNT_MAILING_ADDRESS1);
            if (mailingAddress1 != null && mailingAddress1.length() > 0) {
                box.setChecked(true);
                mailingGroup.setVisibility(View.VISIBLE);
                
                text = (EditText) findViewById(R.id.account_edit_mailing_address1);
                text.setText(cursor.getString(AccountQuery.ACCOUNT_MAILING_ADDRESS1));
                
                text = (EditText) findViewById(R.id.account_edit_mailing_address2);
                text.setText(cursor.getString(AccountQuery.ACCOUNT_MAILING_ADDRESS2));
                
                text = (EditText) findViewById(R.id.account_edit_mailing_city);
                text.setText(cursor.getString(AccountQuery.ACCOUNT_MAILING_CITY));
                
                text = (EditText) findViewById(R.id.account_edit_mailing_state);
                text.setText(cursor.getString(AccountQuery.ACCOUNT_MAILING_STATE));
                
                text = (EditText) findViewById(R.id.account_edit_mailing_zip);
                text.setText(cursor.getString(AccountQuery.ACCOUNT_MAILING_ZIP));
                
                text = (EditText) findViewById(R.id.account_edit_mailing_phone_number);
                text.setText(cursor.getString(AccountQuery.ACCOUNT_MAILING_PHONE_NUMBER));
                
                text = (EditText) findViewById(R.id.account_edit_mailing_phone_number_ext);
                text.setText(cursor.getString(AccountQuery.ACCOUNT_MAILING_PHONE_EXTENSION));
            } else {
                box.setChecked(false);
                mailingGroup.setVisibility(View.GONE);
            }
            // Attached after the initial setChecked, so loading the row does not fire it. From
            // then on toggling the box only shows or hides the group and does not clear its
            // fields.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mailingGroup.setVisibility(View.VISIBLE);
                    } else {
                        mailingGroup.setVisibility(View.GONE);
                    }
                }
            });
            
            box = (CheckBox) findViewById(R.id.account_receive_by_mail);
            s = cursor.getString(AccountQuery.ACCOUNT_SOLICIT_FLAG);
            // Any case of "Y" checks the box; null, "N" or any other value leaves it unchecked.
            if (s != null && s.equalsIgnoreCase("Y")) {
                box.setChecked(true);
            } else {
                box.setChecked(false);
            }
            
            box = (CheckBox) findViewById(R.id.account_receive_by_email);
            s = cursor.getString(AccountQuery.ACCOUNT_SOLICIT_EMAIL_FLAG);
            if (s != null && s.equalsIgnoreCase("Y")) {
                box.setChecked(true);
            } else {
                box.setChecked(false);
            }
            
            box = (CheckBox) findViewById(R.id.account_receive_monthly_email);
            s = cursor.getString(AccountQuery.ACCOUNT_ESTATEMENT_FLAG);
            if (s != null && s.equalsIgnoreCase("Y")) {
                box.setChecked(true);
            } else {
                box.setChecked(false);
            }
        }
    }
    
    /**
     * Static, so it holds no hidden reference to the activity; the only link is the activity
     * field, set by attach in the constructor and cleared by detach. Runs one account update that
     * takes an AccountResponse and yields the service's success flag.
     */
    static class UpdateTask extends AsyncTask<AccountResponse, Void, Boolean> {

        private AccountEditActivity activity;
        private String email;
        private String pass;
        private String maxperks;
        
        /**
         * Looked up in onPreExecute on the UI thread and hidden again in onPostExecute.
         */
        private ProgressBar loading;
        
        public UpdateTask(AccountEditActivity activity, String email, String pass, String maxperks) {
            attach(activity);
            this.email = email;
            this.pass = pass;
            this.maxperks = maxperks;
        }

        @Override
        protected void onPreExecute() {
            loading = (ProgressBar) this.activity.findViewById(R.id.loading);
            loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(AccountResponse... params) {
            // Only the first argument is used; onSave passes exactly one.
            AccountResponse resp = params[0];
            ShcService service = new ShcService(this.activity);
            // Runs off the UI thread, so the update call may block until the service returns its
            // Boolean.
            return service.updateAccount(this.email, this.pass, this.maxperks, resp);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Null here means detach ran because the activity was destroyed; the result is then
            // discarded without any UI work.
            if (activity == null) {
                return;
            }
            
            loading.setVisibility(View.INVISIBLE);
            
            // On success the toast, the conversion event and finish follow in that order. On
            // failure a longer toast appears and the screen stays open with the user's edits so
            // they can save again.
            if (result) {
            	Toast.makeText(activity, R.string.profile_updated, Toast.LENGTH_SHORT).show();

            	CoremetricsService.statsFireConversionEvent(activity.getApplicationContext(),"AccountUpdate","2","AccountEvent","5");
            	
            	activity.finish();
            } else {
                Toast.makeText(activity, R.string.problem_updating, Toast.LENGTH_LONG).show();
            }
        }
        
        void detach() {
            this.activity = null;
        }

        void attach(AccountEditActivity activity) {
            this.activity = activity;
        }
    }
}

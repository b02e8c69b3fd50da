/*
 * Runs the first sign-up screen: it checks the form, finds the city and state for the zip code,
 * fetches a captcha, and then submits the sign-up. onNext builds a new signUpInfo from the fields.
 * Unless the user has switched to typing city and state by hand, it runs a geocoder task with the
 * zip code. The captcha task follows, and SignUpStep2Activity is started for its result.
 * onActivityResult then runs the sign-up task with the same signUpInfo. Each task reports back
 * through the BasicTaskListener callbacks, keyed by task id. maxperks and signUpErrorType are set
 * before the dialogs that read them are shown.
 */
package com.quanevan.ui.maxperks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TableRow;

import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.net.GeocoderAddressTask;
import com.lanbebex.utils.net.GeocoderAddressTaskResponse;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.R;
import com.quanevan.model.ReturnCodeType;
import com.quanevan.model.SignUpInfo;
import com.quanevan.net.CoremetricsService;
import com.quanevan.ui.maxperks.task.RecaptchaTask;
import com.quanevan.ui.maxperks.task.RecaptchaTaskResponse;
import com.quanevan.ui.maxperks.task.SignUpTask;
import com.quanevan.ui.maxperks.task.SignUpTaskResponse;
import com.quanevan.ui.misc.TermsActivity;
import com.quanevan.utils.ErrorMessages;
import com.quanevan.utils.QuanevanUtils;

public class SignUpStep1Activity extends BasicMaxperksActivity implements BasicTaskListener {

    /**
     * Dialog ids for showDialog and removeDialog. onCreateDialog builds each one the first time it
     * is shown. onPrepareDialog resets the messages of the success and failure dialogs before
     * every show.
     */
    private static final int DIALOG_GETTING_CAPTCHA = 0;
    private static final int DIALOG_SIGN_UP = 1;

    private static final int DIALOG_SIGN_UP_ERROR_ACOUNT = 2;
    private static final int DIALOG_SIGN_UP_ERROR_TERMS = 3;
    private static final int DIALOG_SIGN_UP_FAILED_CAPTCHA = 4;
    private static final int DIALOG_SIGN_UP_NO_CAPTCHA = 5;
    private static final int DIALOG_SIGN_UP_FAILED = 6;
    private static final int DIALOG_SIGN_UP_SUCCESS = 7;
    private static final int DIALOG_LEARN_MORE = 8;
    private static final int DIALOG_ENTER_CITY_STATE = 9;

    /**
     * Each task gets one of these ids in its constructor and hands it back in every listener
     * callback. The callbacks switch on it to route progress, failure and success.
     */
    private static final int TASK_ID_RECAPTCHA = 0;
    private static final int TASK_ID_SIGN_UP = 1;
    private static final int TASK_ID_GEOCODER = 2;

    /**
     * SignUpStep2Activity returns these codes for the captcha result. done() also uses
     * RES_CODE_SUCCESS as this screen's own result.
     */
    public static final int RES_CODE_FAILURE = 11;
    public static final int RES_CODE_SUCCESS = 10;

    /**
     * onNext replaces this object on every press. The geocoder's city and state and the captcha's
     * encrypted string are added to it later, before the sign-up task receives it.
     */
    private SignUpInfo signUpInfo;
    /**
     * Set from the sign-up response just before the success dialog is shown. That dialog's message
     * and its OK handler both read it.
     */
    private long maxperks;
    /**
     * Stored before the failure dialog is shown, so that onPrepareDialog can turn it into the
     * message text.
     */
    private ReturnCodeType signUpErrorType;
    /**
     * Stays false until the user presses OK on the city/state dialog. While true, onNext checks
     * the city and state fields and skips the geocoder.
     */
    private boolean manualCityState;
    
    /**
     * onActivityResult handles only this request code, which is used when starting
     * SignUpStep2Activity.
     */
    private static final int REQ_CODE_CAPTCHA = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_step1);
        if (savedInstanceState != null) {
            signUpInfo = (SignUpInfo) savedInstanceState.getSerializable("sign_up_info");
        }

        app.registerTabChangedListener(this, R.id.tab_maxperks);
        
        // A new or recreated screen always starts on the geocoder path, with the city and state
        // rows hidden.
        manualCityState = false;
        setVisibilityForCityAndStateFields(View.GONE);

        populateViews();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for the captcha result, which may reach a recreated screen.
        outState.putSerializable("sign_up_info", signUpInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tab is selected again each time the screen comes back to the foreground.
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.check(R.id.tab_maxperks);
        
        CoremetricsService.statsFirePageView(app, "SignUpView");
    }

    /**
     * Returns the number to the caller in the "maxperks_number" extra, with RES_CODE_SUCCESS, and
     * closes the screen. It is called only from the success dialog's OK button.
     */
    public void done(String maxperksNo) {
        Intent intent = new Intent();
        intent.putExtra("maxperks_number", maxperksNo);
        setResult(RES_CODE_SUCCESS, intent);
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case DIALOG_GETTING_CAPTCHA:
                dialog = UiUtils.newLoadingDialog(this, "Getting captcha...");
                break;
            case DIALOG_SIGN_UP:
                dialog = UiUtils.newLoadingDialog(this, "Signing up...");
                break;
            case DIALOG_SIGN_UP_ERROR_ACOUNT:
                dialog = UiUtils.newMessageDialog(this, "Sign Up Error",
                        "You must select an account type", "OK", 0);
                break;
            case DIALOG_SIGN_UP_ERROR_TERMS:
                dialog = UiUtils.newMessageDialog(this, "Sign Up Error",
                        "You must agree to the terms and conditions", "OK", 0);
                break;
            case DIALOG_SIGN_UP_FAILED_CAPTCHA:
                dialog = UiUtils.newMessageDialog(this, "Sign Up Error",
                        "Too many failed attempts at entering captcha", "OK", 0);
                break;
            case DIALOG_SIGN_UP_NO_CAPTCHA:
                dialog = UiUtils.newMessageDialog(this, "Sign Up Error",
                        "Captcha can not be retrieved", "OK", 0);
                break;
            case DIALOG_SIGN_UP_FAILED:
                dialog = UiUtils.newMessageDialog(this, "Sign Up Error", "Sign up failed", "OK", 0);
                break;
            case DIALOG_SIGN_UP_SUCCESS:
                // The dialog cannot be cancelled, so OK, which finishes the screen with its
                // result, is the only way out of it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        done("" + maxperks);
                    }
                });
                builder.setTitle("Sign Up Success");
                builder.setMessage("You have successfully signed up. Your maxperks number is "
                        + maxperks);
                builder.setIcon(0);
                dialog = builder.create();
                break;
            case DIALOG_LEARN_MORE:
                builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setMessage(R.string.sign_up_learn_more_content);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                break;
            // OK shows the city and state rows and switches to manual entry. The user must press
            // Next again, and onNext then goes straight to the captcha task.
            case DIALOG_ENTER_CITY_STATE:
                builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(R.string.sign_up_unable_to_get_city_state);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setVisibilityForCityAndStateFields(View.VISIBLE);
                        manualCityState = true;
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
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
        // A dialog is reused after it is first created, so any message that depends on the latest
        // field values is set again here before each show.
        switch (id) {
            case DIALOG_SIGN_UP_FAILED:
                String screenMessage = ErrorMessages.getSignUpErrorMessage(signUpErrorType);
                ((AlertDialog) dialog).setMessage(screenMessage);
                break;
            case DIALOG_SIGN_UP_SUCCESS:
                String msg = "You have successfully signed up. Your maxperks number is " + maxperks;
                ((AlertDialog) dialog).setMessage(msg);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RES_CODE_SUCCESS the encrypted string is stored and the sign-up task is started. On
        // RES_CODE_FAILURE an error is shown. Any other code is ignored, such as RESULT_CANCELED
        // (0) when the user backs out, so nothing happens.
        if (requestCode == REQ_CODE_CAPTCHA) {
            if (resultCode == RES_CODE_SUCCESS) {
                String encryptedString = data.getStringExtra("encrypted_string");
                LogUtils.d("finally encrypted string = " + encryptedString);
                signUpInfo.encryptedString = encryptedString;
                BasicTask task = new SignUpTask(app, this, TASK_ID_SIGN_UP, signUpInfo);
                task.execute();
            } else if (resultCode == RES_CODE_FAILURE) {
                showDialog(DIALOG_SIGN_UP_FAILED_CAPTCHA);
            }
        }
    }

    public void onLearnMore(View view) {
        showDialog(DIALOG_LEARN_MORE);
    }

    /**
     * This handler and onForTeachers make the two checkboxes work as a pair where only one is
     * checked. onNext maps them to "B" or "T".
     */
    public void onForBusiness(View view) {
        CheckBox forBusiness = (CheckBox) findViewById(R.id.for_business);
        CheckBox forTeachers = (CheckBox) findViewById(R.id.for_teachers);
        forBusiness.setChecked(true);
        forTeachers.setChecked(false);
    }

    public void onForTeachers(View view) {
        CheckBox forBusiness = (CheckBox) findViewById(R.id.for_business);
        CheckBox forTeachers = (CheckBox) findViewById(R.id.for_teachers);
        forBusiness.setChecked(false);
        forTeachers.setChecked(true);
    }

    /**
     * Every field is checked even after an error, so that all problems are flagged at once.
     * Because of this, the terms dialog and the account-type dialog can both be requested in a
     * single pass.
     */
    public void onNext(View view) {

        signUpInfo = new SignUpInfo();
        boolean isError = false;

        CheckBox termsAndCond = (CheckBox) findViewById(R.id.agree_terms_and_cond);
        if (!termsAndCond.isChecked()) {
            isError = true;
            showDialog(DIALOG_SIGN_UP_ERROR_TERMS);
        }

        CheckBox forBusiness = (CheckBox) findViewById(R.id.for_business);
        CheckBox forTeachers = (CheckBox) findViewById(R.id.for_teachers);

        // If the business box is checked it wins. The account-type error is raised only when
        // neither box is checked.
        if (forBusiness.isChecked()) {
            signUpInfo.accountType = "B";
        } else if (forTeachers.isChecked()) {
            signUpInfo.accountType = "T";
        } else {
            isError = true;
            showDialog(DIALOG_SIGN_UP_ERROR_ACOUNT);
        }

        EditText firstName = (EditText) findViewById(R.id.sign_up_first_name);
        String value = firstName.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            firstName.setError(getString(R.string.error_required));
            isError = true;
        } else {
            signUpInfo.firstName = value;
        }

        EditText lastName = (EditText) findViewById(R.id.sign_up_last_name);
        value = lastName.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            lastName.setError(getString(R.string.error_required));
            isError = true;
        } else {
            signUpInfo.lastName = value;
        }
        
        EditText addr1 = (EditText) findViewById(R.id.sign_up_address1);
        value = addr1.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            addr1.setError(getString(R.string.error_required));
            isError = true;
        } else {
            signUpInfo.address1 = value;
        }

        EditText addr2 = (EditText) findViewById(R.id.sign_up_address2);
        value = addr2.getText().toString().trim();
        // The second address line is optional and is stored even when empty.
        signUpInfo.address2 = value;

        EditText zip = (EditText) findViewById(R.id.sign_up_zip_code);
        value = zip.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            zip.setError(getString(R.string.error_required));
            isError = true;
        } else if (value.length() == 5) {
            signUpInfo.zip = value;
        } else {
            zip.setError(getString(R.string.zip_invalid));
            isError = true;
        }
        
        // City and state are checked only after the user has switched to manual entry. Otherwise
        // the geocoder fills them in.
        if (manualCityState) {

            EditText city = (EditText) findViewById(R.id.sign_up_city);
            value = city.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                city.setError(getString(R.string.error_required));
                isError = true;
            } else {
                signUpInfo.city = value;
            }
    
            EditText state = (EditText) findViewById(R.id.sign_up_state);
            value = state.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                state.setError(getString(R.string.error_required));
                isError = true;
            } else {
                signUpInfo.state = value;
            }
        }

        EditText email = (EditText) findViewById(R.id.sign_up_email_address);
        value = email.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            email.setError(getString(R.string.error_required));
            isError = true;
        } else if (!value.matches("^([^.@]+)(\\.[^.@]+)*@([^.@]+\\.)+([^.@]+)$")) {
            email.setError(getString(R.string.invalid_email));
            isError = true;
        } else {
            signUpInfo.email = value;
        }

        EditText phone = (EditText) findViewById(R.id.sign_up_mobile_number);
        value = phone.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            phone.setError(getString(R.string.error_required));
            isError = true;
        } else {
            // The formatting watcher adds punctuation as the user types. The value returned by
            // UiUtils.unformatPhoneNumber must be exactly 10 characters long to be accepted.
            String phoneNo = UiUtils.unformatPhoneNumber(value);
            if (TextUtils.isEmpty(phoneNo) || phoneNo.length() != 10) {
                phone.setError(getString(R.string.error_invalid_phone));
                isError = true;
            } else {
                signUpInfo.mobileNumber = phoneNo;
            }
        }

        EditText password = (EditText) findViewById(R.id.sign_up_password);
        String pass = password.getText().toString().trim();
        EditText confirm = (EditText) findViewById(R.id.sign_up_confirm_password);
        // Only the first rule that fails is reported. An empty or mismatched pair is flagged on
        // both fields. Next, a password under 7 characters is rejected, and then one with no
        // digit. For example, "abc12" fails on length, while "abcdefg" passes length but fails the
        // digit rule.
        if (TextUtils.isEmpty(pass) || !pass.equals(confirm.getText().toString().trim())) {
            isError = true;
            password.setError("Passwords don't match");
            confirm.setError("Passwords don't match");
        } else if (pass.length() < 7) {
            password.setError("Must have minimum 7 characters");
            isError = true;
        } else if (!pass.matches(".*[0-9]+.*")) {
            password.setError("Must have at least one number");
            isError = true;
        } else {
            signUpInfo.password = pass;
        }

        CheckBox specialOffersUSMail = (CheckBox) findViewById(R.id.special_offers_us_mail);
        // The three opt-in flags are always stored as "Y" or "N", whether or not there are errors.
        signUpInfo.solicitFlag = specialOffersUSMail.isChecked() ? "Y" : "N";
        
        CheckBox specialOffersEmail = (CheckBox) findViewById(R.id.special_offers_email);
        signUpInfo.solicitEmailFlag = specialOffersEmail.isChecked() ? "Y" : "N";
        
        CheckBox monthlyEmail = (CheckBox) findViewById(R.id.monthly_email);
        signUpInfo.estatementFlag = monthlyEmail.isChecked() ? "Y" : "N";
        
        if (!isError) {
            // If the geocoder succeeds, onTaskSuccess starts the captcha task. If it fails, the
            // city/state dialog is shown.
            if (!manualCityState) {
                BasicTask task = new GeocoderAddressTask(app, this, TASK_ID_GEOCODER);
                task.execute(signUpInfo.zip);
            } else {
                BasicTask task = new RecaptchaTask(app, this, TASK_ID_RECAPTCHA);
                task.execute();            
            }
        }
    }

    /**
     * Only the captcha and sign-up tasks have loading dialogs, so the geocoder runs with no
     * progress shown. removeDialog drops the saved instance.
     */
    public void onHideTaskProgress(int taskId) {
        switch (taskId) {
            case TASK_ID_RECAPTCHA:
                removeDialog(DIALOG_GETTING_CAPTCHA);
                break;
            case TASK_ID_SIGN_UP:
                removeDialog(DIALOG_SIGN_UP);
                break;
        }
    }

    public void onShowTaskProgress(int taskId) {
        switch (taskId) {
            case TASK_ID_RECAPTCHA:
                showDialog(DIALOG_GETTING_CAPTCHA);
                break;
            case TASK_ID_SIGN_UP:
                showDialog(DIALOG_SIGN_UP);
                break;
        }
    }

    public void onTaskFailure(int taskId, BasicTaskResponse taskResponse) {
        switch (taskId) {
            case TASK_ID_RECAPTCHA:
                showDialog(DIALOG_SIGN_UP_NO_CAPTCHA);
                break;
            case TASK_ID_SIGN_UP:
                // This cast relies on the sign-up task reporting a SignUpTaskResponse, which
                // carries the error type.
                signUpErrorType = ((SignUpTaskResponse) taskResponse).errorType;
                showDialog(DIALOG_SIGN_UP_FAILED);
                break;
            case TASK_ID_GEOCODER:
                showDialog(DIALOG_ENTER_CITY_STATE);
                break;
        }
    }

    public void onTaskSuccess(int taskId, BasicTaskResponse taskResponse) {
        switch (taskId) {
            case TASK_ID_RECAPTCHA:
                // The response gives a relative captcha path, which is added to a fixed base
                // address before being passed to step 2.
                String captchaUrl = "https://rewards-portal.example/"
                        + ((RecaptchaTaskResponse) taskResponse).captchaUrl;
                Intent intent = new Intent(this, SignUpStep2Activity.class);
                intent.putExtra("captcha_url", captchaUrl);
                startActivityForResult(intent, REQ_CODE_CAPTCHA);
                break;
            case TASK_ID_SIGN_UP:
                maxperks = ((SignUpTaskResponse) taskResponse).maxperks;
                showDialog(DIALOG_SIGN_UP_SUCCESS);
                break;
            case TASK_ID_GEOCODER:
                GeocoderAddressTaskResponse response = (GeocoderAddressTaskResponse) taskResponse;
                signUpInfo.city = response.city;
                // The state from the geocoder is passed through QuanevanUtils.getStateAbb before
                // it is stored.
                signUpInfo.state = QuanevanUtils.getStateAbb(response.state);
                // If either value comes back empty, the user is sent to manual entry instead of
                // going on to the captcha.
                if (TextUtils.isEmpty(signUpInfo.city) || TextUtils.isEmpty(signUpInfo.state)) {
                    showDialog(DIALOG_ENTER_CITY_STATE);
                } else {
                    BasicTask task = new RecaptchaTask(app, this, TASK_ID_RECAPTCHA);
                    task.execute();
                }
                break;
        }
    }

    private void populateViews() {
        populateHeader(false);

        EditText inputField = (EditText) findViewById(R.id.sign_up_mobile_number);
        inputField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        String TnC = "Terms and Conditions";
        // The link covers the last 20 characters of the resource string, the length of "Terms and
        // Conditions". For example, a 35-character string is linked from 15 to 35, so the string
        // must end with that phrase.
        int len = getString(R.string.sign_up_agree_terms_and_cond_link).length();
        UiUtils.createInternalTextLink(this, R.id.agree_terms_and_cond,
                R.string.sign_up_agree_terms_and_cond_link, len - TnC.length(), len,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SignUpStep1Activity.this, TermsActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * The city and state rows and their two separators are always shown or hidden together.
     */
    private void setVisibilityForCityAndStateFields(int visibility) {
        ImageView sep1 = (ImageView) findViewById(R.id.row_separator1);
        ImageView sep2 = (ImageView) findViewById(R.id.row_separator2);
        TableRow trCity = (TableRow) findViewById(R.id.sign_up_row_city);
        TableRow trState = (TableRow) findViewById(R.id.sign_up_row_state);
        
        sep1.setVisibility(visibility);
        sep2.setVisibility(visibility);
        trCity.setVisibility(visibility);
        trState.setVisibility(visibility);
    }
}

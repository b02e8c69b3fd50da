/*
 * Signs the user in and then opens RewardsActivity. onSubmit checks that both fields are filled
 * and starts a LoginTask, which shows a progress bar and calls ShcService.login on a background
 * thread. On success the task copies the first account row, if any, from the provider into the
 * application object and opens RewardsActivity. The task reaches the activity only through attach
 * and detach; onDestroy detaches it, and onPostExecute does nothing when no activity is attached.
 * A successful sign-up result prefills the login field with the new number.
 */
package com.quanevan.ui.maxperks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanbebex.utils.LogUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.net.ShcService;
import com.quanevan.provider.SyncContract;
import com.quanevan.ui.deals.WebViewActivity;
import com.quanevan.ui.misc.BasicQuanevanActivity;

/**
 * Lets the user sign in to Max Perks with an e-mail or a Max Perks number.
 */
public class SignInActivity extends BasicQuanevanActivity {
	
	/**
	 * Its checked state, read only at login, decides whether the session is saved to file.
	 */
	private CheckedTextView rememberMe;
	private LoginTask task = null;
	/**
	 * Kept from onSubmit because the account row read after login supplies email, number and name
	 * but not the password.
	 */
	private String password;

	/**
	 * Only the pair REQ_CODE_SIGN_UP with RES_CODE_SUCCESS is handled in onActivityResult.
	 */
	public static final int REQ_CODE_SIGN_UP = 0;
	public static final int RES_CODE_SUCCESS = 10;
	public static final int RES_CODE_FAILURE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		
		app.registerTabChangedListener(this, R.id.tab_maxperks);
		rememberMe = (CheckedTextView)findViewById(R.id.remember_me);
		populateHeader(false);
	}
	
	/**
	 * Hides the sign-out button when not signed in; with true the button's visibility is left
	 * unchanged.
	 */
	public void populateHeader(boolean isSignedIn) {
		Button signOut = (Button) findViewById(R.id.maxperks_sign_out_button);
		if (!isSignedIn) {
			signOut.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Detaching makes a login that finishes later skip all UI work.
		if (task != null)
			task.detach();
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==REQ_CODE_SIGN_UP && resultCode==RES_CODE_SUCCESS) {
			// The sign-up screen returns the new number in "maxperks_number"; a missing extra
			// empties the field.
			String maxperksNumber = data.getStringExtra("maxperks_number");
			LogUtils.d(maxperksNumber);
			EditText newAccount = (EditText) findViewById(R.id.email);
			newAccount.setText(maxperksNumber != null ? maxperksNumber : "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		((RadioGroup)findViewById(R.id.tab_group)).check(R.id.tab_maxperks);
				
		CoremetricsService.statsFirePageView(app, "LoginView");
	}

	public void onSubmit(View v) {
		LogUtils.d("Start submit");
		CoremetricsService.statsFireLinkClick(app, "LoginView", "SignInLink", "LinkURL");
		EditText inputEmailMaxperks = (EditText) findViewById(R.id.email);
		String emailMaxperks = inputEmailMaxperks.getText().toString();
		EditText inputPass = (EditText) findViewById(R.id.password);
		String pass = inputPass.getText().toString();
		
		// An empty field gets an error and no request is sent; the identifier is checked first, so
		// only one error shows at a time.
		if (emailMaxperks == null || emailMaxperks.length() == 0) {
			inputEmailMaxperks.setError(getString(R.string.empty_field));
		} else if (pass == null || pass.length() == 0) {
			inputPass.setError(getString(R.string.empty_field));
		} else {
			password = pass;
			refresh(emailMaxperks, pass);
			LogUtils.d("Sent submit");
		}
	}
	
	public void onRememberMe(View v) {
		CheckedTextView rememberMe = (CheckedTextView) v;
		// The checkbox does not toggle itself; its state is read only when login succeeds.
		rememberMe.toggle();
	}

	public void onSignUp(View v) {
		Intent intent = new Intent(SignInActivity.this, SignUpStep1Activity.class);
		startActivityForResult(intent, REQ_CODE_SIGN_UP);
		CoremetricsService.statsFireLinkClick(app, "LoginView", "CreateNewAccountLink", "LinkURL");
	}
	
	public void onSignUpStore(View v) {
		Intent intent = new Intent(SignInActivity.this, WebViewActivity.class);
		intent.putExtra("webview_url", Uri.parse("https://mobile.member-portal.example/mt/Login.aspx?un_jtt_v_section=store").toString());
		startActivity(intent);
		CoremetricsService.statsFireLinkClick(app, "LoginView", "SignUpInStoreLink", "LinkURL");
	}

	public void onTakeTour(View v) {
		Intent intent = new Intent(SignInActivity.this, TakeTourActivity.class);
		startActivity(intent);
	}
	
	public void onForgotLogin(View v) {
		Intent intent = new Intent(SignInActivity.this, WebViewActivity.class);
		intent.putExtra("webview_url", Uri.parse("https://mobile.member-portal.example/mt/loginhelp.aspx").toString());
		startActivity(intent);
	}
	
	private void refresh(String emailMaxperks, String pass) {
		// an all-digit entry is a Max Perks number, anything else an e-mail
		if (emailMaxperks.matches("\\d+")) {
			task = new SignInActivity.LoginTask(this, null, pass, emailMaxperks);
		} else {
			task = new SignInActivity.LoginTask(this, emailMaxperks, pass, null);
		}
		
		task.execute();
	}

	/**
	 * Static, so it holds no implicit reference to the activity; its only link is the activity
	 * field, set by attach and cleared by detach.
	 */
	static class LoginTask extends AsyncTask<Void, Void, Boolean> {
		private SignInActivity activity;
		private String email;
		private String maxperks;
		private String pass;
		private ProgressBar loading;
		private Context ctx;

		public LoginTask(SignInActivity activity, String email, String pass, String maxperks) {
			attach(activity);
			// The application object is taken up front because the activity field may be cleared
			// before doInBackground runs.
			this.ctx = activity.app;

			this.email = email;
			this.pass = pass;
			this.maxperks = maxperks;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread right after execute, while the constructor's
			// activity is still attached.
			loading = (ProgressBar) activity.findViewById(R.id.loading);
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean success;
			
			// Runs on a background thread, so it uses the application context taken at creation,
			// not the activity field, which onDestroy may set to null meanwhile.
			ShcService shcService = new ShcService(ctx);

			success = shcService.login(email, maxperks, pass);

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// After detach the result is dropped: no progress bar change, no toast, no navigation.
			if (activity != null) {
				loading.setVisibility(View.INVISIBLE);
				if (result) {
					login();
				} else {
					Toast.makeText(activity, "Authentication failed", Toast.LENGTH_LONG).show();
				}
			}
		}

		/**
		 * Uses the first account row sorted by company_name; with no row the app state is left
		 * unchanged, yet RewardsActivity is still opened.
		 */
		void login() {
			Cursor cursor = activity.managedQuery(SyncContract.Account.CONTENT_URI,
					AccountQuery.PROJECTION_LOGIN, null, null, "company_name ASC");

			if (cursor != null && cursor.moveToFirst()) {
				activity.app.setLoggedIn(true);
				activity.app.setEmail(cursor.getString(AccountQuery.ACCOUNT_LOGIN_EMAIL));
				activity.app.setPass(activity.password);
				activity.app.setMaxperks(cursor.getString(AccountQuery.ACCOUNT_LOGIN_MAXPERKS));
				activity.app.setAccountName(cursor.getString(AccountQuery.ACCOUNT_LOGIN_NAME));
				activity.app.setMemberType(cursor.getString(AccountQuery.ACCOUNT_LOGIN_MEMBER_TYPE));
				activity.app.setLoginDate();
				// The remembered flag mirrors the checkbox, and saveToFile runs only when it is
				// set.
				activity.app.setRemembered(activity.rememberMe.isChecked());
				if (activity.app.isRemembered()) {
					activity.app.saveToFile();
				}
			}
			Intent intent = new Intent(activity, RewardsActivity.class);
			activity.startActivity(intent);
		}

		void detach() {
			activity = null;
		}
		
		void attach(SignInActivity activity) {
			this.activity = activity;
		}
	}
}

/*
 * Runs Twitter's browser-based OAuth sign-in, then passes the original message extras on to
 * TwitterActivity. On first creation TwitterAuthTask fetches a request token, and its
 * authorization URL opens in a browser. The callback URI returns through onNewIntent, which runs
 * TwitterAuthFinalizeTask with that token and URI to obtain and store the access token. The
 * request token is the state shared by the two steps and is saved in the instance state. A running
 * task is carried across configuration changes. After finalizing succeeds, TwitterActivity starts
 * and this screen closes.
 */
package com.lanbebex.utils.twitter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.R;
import com.quanevan.ui.misc.BasicQuanevanActivity;

import twitter4j.auth.RequestToken;

public class TwitterAuthActivity extends BasicQuanevanActivity implements
		BasicTaskListener {

	private static final int TASK_ID_AUTHORIZE_TWITTER = 1;
	private static final int TASK_ID_FINALIZE_TWITTER = 2;

	private static final int DIALOG_PROGRESS = 0;

	private RequestToken requestToken;

	private String message;
	private String link;
	private String successMessage;

	private BasicTask task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter_auth);
		app.registerTabChangedListener(this, -1);

		parseData();
		// Restores the token written in onSaveInstanceState under the same key; with a token
		// present no new authorization task is started.
		if (savedInstanceState != null) {
			requestToken = (RequestToken) savedInstanceState.getSerializable("request_token");
		}

		// On a configuration change the running task is reattached, and a request token that was
		// already fetched is kept, so authorization is not requested a second time.
		task = (BasicTask) getLastNonConfigurationInstance();
		if (task != null) {
			task.attach(this);
		} else if (requestToken == null) {
			task = new TwitterAuthTask(app, this, TASK_ID_AUTHORIZE_TWITTER);
			task.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reached via the callback URI; requestToken was set by the first task's success and kept
	 * across a recreation.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The callback URI carries the verifier that finalizeTwitterAuthorization reads from its
		// query.
		Uri uri = intent.getData();
		task = new TwitterAuthFinalizeTask(app, this, TASK_ID_FINALIZE_TWITTER,
				requestToken, uri);
		task.execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PROGRESS:
			dialog = UiUtils.newLoadingDialog(this, "Authorizing...");
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.detach();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("request_token", requestToken);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		if (task != null) {
			task.detach();
		}
		return task;
	}

	// data
	private void parseData() {
		message = getIntent().getStringExtra(TwitterConstants.EXTRA_TWITTER_MESSAGE);
		link = getIntent().getStringExtra(TwitterConstants.EXTRA_TWITTER_LINK);
		successMessage = getIntent().getStringExtra(TwitterConstants.EXTRA_TWITTER_SUCCESS_MESSAGE);
	}

	@Override
	public void onHideTaskProgress(int taskId) {
		// One dialog serves both tasks, so the task id does not matter here.
		dismissDialog(DIALOG_PROGRESS);
		task = null;
	}

	@Override
	public void onTaskFailure(int taskId, BasicTaskResponse taskResponse) {
		// Failing to get a request token ends the activity, while failing to finalize leaves
		// through onBackPressed.
		switch (taskId) {
		case TASK_ID_AUTHORIZE_TWITTER:
			app.showToastMessage("There is a problem with the Twitter service");
			finish();
			break;
		case TASK_ID_FINALIZE_TWITTER:
			app.showToastMessage("There is a problem with the Twitter service");
			onBackPressed();
			break;
		}
	}

	@Override
	public void onTaskSuccess(int taskId, BasicTaskResponse taskResponse) {
		switch (taskId) {
		case TASK_ID_AUTHORIZE_TWITTER:
			requestToken = ((TwitterAuthTaskResponse) taskResponse).requestToken;
			String authUrl = requestToken.getAuthorizationURL();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
			// FLAG_ACTIVITY_NO_HISTORY keeps the browser page off the back stack once the user
			// leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			break;
		case TASK_ID_FINALIZE_TWITTER:
			// Forwards the same three extras parseData read, so TwitterActivity receives exactly
			// what the caller of TwitterUtils.postStatus sent.
			Intent twitterIntent = new Intent(this, TwitterActivity.class);
			twitterIntent.putExtra(TwitterConstants.EXTRA_TWITTER_MESSAGE, message);
			twitterIntent.putExtra(TwitterConstants.EXTRA_TWITTER_LINK, link);
			twitterIntent.putExtra(TwitterConstants.EXTRA_TWITTER_SUCCESS_MESSAGE, successMessage);
			startActivity(twitterIntent);
			onBackPressed();
			break;
		}
	}

	@Override
	public void onShowTaskProgress(int taskId) {
		showDialog(DIALOG_PROGRESS);
	}

}

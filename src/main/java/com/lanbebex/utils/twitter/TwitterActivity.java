/*
 * Shows an editable tweet built from intent extras and posts it to Twitter. On first creation, if
 * the link extra is non-empty, a TinyUrlTask runs and its result appends the short URL to the
 * message shown in the status view. Otherwise the plain message stays. Posting runs a
 * TwitterStatusTask with the view's current text. Both tasks report through the BasicTaskListener
 * callbacks, which show or dismiss a loading dialog by task id and finish the activity once
 * posting ends. A running task is handed to the next instance on a configuration change, so it is
 * reattached rather than restarted.
 */
package com.lanbebex.utils.twitter;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.utils.UiUtils;
import com.lanbebex.utils.net.TinyUrlTask;
import com.lanbebex.utils.net.TinyUrlTaskResponse;
import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.R;
import com.quanevan.ui.misc.BasicQuanevanActivity;

public class TwitterActivity extends BasicQuanevanActivity implements
		BasicTaskListener {

	private static final int DIALOG_GENERATE_MESSAGE = 0;
	private static final int DIALOG_POST_STATUS = 1;

	private static final int TASK_TINY_URL = 0;
	private static final int TASK_TWITTER_STATUS = 1;

	private TextView statusView;

	private String message;
	private String link;
	private String successMessage;

	private BasicTask task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twitter);
		app.registerTabChangedListener(this, -1);

		parseData();
		initializeViews();

		// A retained task is reattached instead of starting a new one, so a rotation does not
		// shorten the link a second time.
		task = (BasicTask) getLastNonConfigurationInstance();
		if (task != null) {
			task.attach(this);
		} else if (!TextUtils.isEmpty(link)) {
			task = new TinyUrlTask(app, this,
					TASK_TINY_URL);
			task.execute(link);
		}

		// The plain message appears first; it is replaced only if the TinyUrlTask later succeeds.
		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.detach();
		}
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The task is returned detached so the next instance's onCreate can attach it; null means
		// no work is running.
		if (task != null) {
			task.detach();
		}
		return task;
	}

	// Progress bar
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_GENERATE_MESSAGE:
			dialog = UiUtils.newLoadingDialog(this, "Generating message...");
			break;
		case DIALOG_POST_STATUS:
			dialog = UiUtils.newLoadingDialog(this, "Posting...");
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void initializeViews() {
		statusView = (TextView) findViewById(R.id.status);
	}

	private void parseData() {
		message = getIntent().getStringExtra(TwitterConstants.EXTRA_TWITTER_MESSAGE);
		link = getIntent().getStringExtra(TwitterConstants.EXTRA_TWITTER_LINK);
		successMessage = getIntent().getStringExtra(TwitterConstants.EXTRA_TWITTER_SUCCESS_MESSAGE);
	}

	/**
	 * Posts whatever the status view holds at that moment, so any edits made after the short URL
	 * was inserted are included.
	 */
	public void onPost(View v) {
		task = new TwitterStatusTask(app, this,
				TASK_TWITTER_STATUS);
		task.execute(statusView.getText().toString());
	}

	@Override
	public void onHideTaskProgress(int taskId) {
		switch (taskId) {
		case TASK_TINY_URL:
			dismissDialog(DIALOG_GENERATE_MESSAGE);
			break;
		case TASK_TWITTER_STATUS:
			dismissDialog(DIALOG_POST_STATUS);
			break;
		}
		// Clearing the field marks that no task is running, so onRetainNonConfigurationInstance
		// and onDestroy have nothing to detach.
		task = null;
	}

	@Override
	public void onTaskFailure(int taskId, BasicTaskResponse taskResponse) {
		// Only a failed post is reported and ends the screen; a failed shortening leaves the plain
		// message in place for posting.
		switch (taskId) {
		case TASK_TWITTER_STATUS:
			Toast.makeText(this, R.string.share_problem, Toast.LENGTH_SHORT)
					.show();
			this.finish();
			break;
		}
	}

	@Override
	public void onTaskSuccess(int taskId, BasicTaskResponse taskResponse) {
		switch (taskId) {
		case TASK_TINY_URL:
			String shortUrl = ((TinyUrlTaskResponse) taskResponse).shortUrl;
			// The message and short URL are joined by one space, so message M with short URL U
			// shows "M U".
			updateViews(message + " " + shortUrl);
			break;
		case TASK_TWITTER_STATUS:
			Toast.makeText(this, successMessage, Toast.LENGTH_SHORT).show();
			this.finish();
			break;
		}
	}

	@Override
	public void onShowTaskProgress(int taskId) {
		switch (taskId) {
		case TASK_TINY_URL:
			showDialog(DIALOG_GENERATE_MESSAGE);
			break;
		case TASK_TWITTER_STATUS:
			showDialog(DIALOG_POST_STATUS);
			break;
		}
	}

	// views
	private void updateViews(String status) {
		statusView.setText(status);
	}

	private void populateViews() {
		updateViews(message);
	}

}

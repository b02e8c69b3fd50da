/*
 * Background task that posts its first execute argument as a status through
 * TwitterUtils.twitterStatus and reports whether posting succeeded.
 */
package com.lanbebex.utils.twitter;

import android.content.Context;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;

public class TwitterStatusTask extends BasicTask {

	public TwitterStatusTask(Context ctx, BasicTaskListener taskListener,
			int taskId) {
		super(ctx, taskListener, taskId);
	}
	
	public TwitterStatusTask(Context ctx, BasicTaskListener taskListener) {
		super(ctx, taskListener);
	}

	@Override
	protected BasicTaskResponse doTaskJob(Object... params) {
		// Callers must pass the status text as the first argument; TwitterActivity passes the
		// status view's text.
		String status = (String)params[0];
		BasicTaskResponse taskResponse = new BasicTaskResponse();
		taskResponse.success = TwitterUtils.twitterStatus(ctx, status);
		return taskResponse;
	}
}

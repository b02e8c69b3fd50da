/*
 * Background task that fetches an OAuth request token through TwitterUtils.authorizeTwitter and
 * returns it in a TwitterAuthTaskResponse, from which TwitterAuthActivity builds the browser
 * authorization URL.
 */
package com.lanbebex.utils.twitter;

import android.content.Context;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;

import twitter4j.auth.RequestToken;

public class TwitterAuthTask extends BasicTask {

	public TwitterAuthTask(Context ctx, BasicTaskListener taskListener) {
		super(ctx, taskListener);
	}

	public TwitterAuthTask(Context ctx, BasicTaskListener taskListener,
			int taskId) {
		super(ctx, taskListener, taskId);
	}

	@Override
	protected BasicTaskResponse doTaskJob(Object... params) {
		TwitterAuthTaskResponse taskResponse = new TwitterAuthTaskResponse();
		RequestToken requestToken = TwitterUtils.authorizeTwitter(ctx);
		// A null token from authorizeTwitter means the request failed, so success is false and
		// requestToken stays unset.
		if (requestToken != null) {
			taskResponse.success = true;
			taskResponse.requestToken = requestToken;
		} else {
			taskResponse.success = false;
		}
		return taskResponse;
	}

}

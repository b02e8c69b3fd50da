/*
 * Background task that exchanges the request token and callback URI, given in its constructor, for
 * a stored access token through TwitterUtils.finalizeTwitterAuthorization, reporting only success
 * or failure.
 */
package com.lanbebex.utils.twitter;

import android.content.Context;
import android.net.Uri;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;

import twitter4j.auth.RequestToken;

public class TwitterAuthFinalizeTask extends BasicTask {

	private RequestToken requestToken;
	private Uri uri;

	public TwitterAuthFinalizeTask(Context ctx,
			BasicTaskListener taskListener, int taskId,
			RequestToken requestToken, Uri uri) {
		super(ctx, taskListener, taskId);
		this.requestToken = requestToken;
		this.uri = uri;
	}

	/**
	 * Execute parameters are ignored; TwitterAuthActivity calls execute() with none, and all
	 * inputs come from the fields.
	 */
	@Override
	protected BasicTaskResponse doTaskJob(Object... params) {
		BasicTaskResponse taskResponse = new BasicTaskResponse();
		taskResponse.success = TwitterUtils.finalizeTwitterAuthorization(ctx, requestToken,
				uri);
		return taskResponse;
	}

}

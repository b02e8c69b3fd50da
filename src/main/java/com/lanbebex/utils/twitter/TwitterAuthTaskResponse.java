/*
 * Task result that carries the request token fetched by TwitterAuthTask; it is set only on
 * success.
 */
package com.lanbebex.utils.twitter;

import com.lanbebex.utils.ui.BasicTaskResponse;

import twitter4j.auth.RequestToken;

public class TwitterAuthTaskResponse extends BasicTaskResponse {
	public RequestToken requestToken;
}

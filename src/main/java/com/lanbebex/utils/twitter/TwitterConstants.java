/*
 * Shared keys for the Twitter flow: the consumer credentials and callback URL that TwitterUtils
 * uses, plus the intent extra names that carry message, link and success text between the
 * activities.
 */
package com.lanbebex.utils.twitter;

public interface TwitterConstants {
	static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	static final String TWITTER_CALLBACK_URL = "QuaneVan://twitter";
	
	public static final String EXTRA_TWITTER_MESSAGE = "twitter_message";
	public static final String EXTRA_TWITTER_LINK = "twitter_link";
	public static final String EXTRA_TWITTER_SUCCESS_MESSAGE = "twitter_success_message";
	
}

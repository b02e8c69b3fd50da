/*
 * Static helpers behind the Twitter sharing flow, keeping the access token in private shared
 * preferences. postStatus chooses the screen: TwitterActivity when the logged-in flag is set,
 * otherwise TwitterAuthActivity to sign in first. authorizeTwitter and
 * finalizeTwitterAuthorization perform the two OAuth steps for the tasks; the second writes the
 * token, secret and flag together. twitterStatus reads the pair back to post. Each network call
 * takes a new Twitter instance from the shared factory and sets the consumer credentials on it.
 */
package com.lanbebex.utils.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterUtils {

	private static final String TAG = "TwitterUtils";
	
	private static final String TWITTER_OAUTH_VERIFIER = "oauth_verifier";

	private static TwitterFactory twitterFactory = new TwitterFactory();

	/**
	 * The logged-in flag is written only by saveTwitterTokens, in the same commit as the token
	 * pair.
	 */
	private interface Prefs {
		static final String TWITTER = "prefs_twitter";
		static final String TWITTER_IS_LOGGED_IN = "twitter_is_logged_in";
		static final String TWITTER_TOKEN = "twitter_token";
		static final String TWITTER_TOKEN_SECRET = "twitter_token_secret";
	}

	public static boolean isTwitterLoggedIn(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(Prefs.TWITTER,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(Prefs.TWITTER_IS_LOGGED_IN, false);
	}

	/**
	 * Both branches pass the same three extras and differ only in the target, so the sign-in
	 * screen can forward them afterwards.
	 */
	public static void postStatus(Activity activity, String message,
			String link, String successMessage) {
		if (isTwitterLoggedIn(activity)) {
			Intent intent = new Intent(activity, TwitterActivity.class);
			intent.putExtra(TwitterConstants.EXTRA_TWITTER_MESSAGE, message);
			intent.putExtra(TwitterConstants.EXTRA_TWITTER_LINK, link);
			intent.putExtra(TwitterConstants.EXTRA_TWITTER_SUCCESS_MESSAGE, successMessage);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, TwitterAuthActivity.class);
			intent.putExtra(TwitterConstants.EXTRA_TWITTER_MESSAGE, message);
			intent.putExtra(TwitterConstants.EXTRA_TWITTER_LINK, link);
			intent.putExtra(TwitterConstants.EXTRA_TWITTER_SUCCESS_MESSAGE, successMessage);
			activity.startActivity(intent);
		}
	}

	/**
	 * Builds the access token from the stored pair, so it relies on finalizeTwitterAuthorization
	 * having run; any TwitterException yields false.
	 */
	static boolean twitterStatus(Context ctx, String status) {
		AccessToken accessToken = getTwitterAccessToken(ctx);
		Twitter twitter = twitterFactory.getInstance();
		twitter.setOAuthConsumer(TwitterConstants.TWITTER_CONSUMER_KEY,
				TwitterConstants.TWITTER_CONSUMER_SECRET);
		twitter.setOAuthAccessToken(accessToken);
		
		try {
			twitter.updateStatus(status);
			return true;
		} catch (TwitterException te) {
			te.printStackTrace();
			return false;
		}
	}
	
	public static RequestToken authorizeTwitter(Context ctx) {
		try {
			Twitter twitter = twitterFactory.getInstance();
			twitter.setOAuthConsumer(TwitterConstants.TWITTER_CONSUMER_KEY,
					TwitterConstants.TWITTER_CONSUMER_SECRET);
			RequestToken requestToken = twitter
					.getOAuthRequestToken(TwitterConstants.TWITTER_CALLBACK_URL);
			return requestToken;
		} catch (TwitterException te) {
			// A 401 status is logged as a warning without a stack trace; every failure returns
			// null, which TwitterAuthTask reports as failure.
			if (401 == te.getStatusCode()) {
				Log.w(TAG, "Unable to get the access token.");
			} else {
				te.printStackTrace();
			}
		}
		return null;
	}

	public static boolean finalizeTwitterAuthorization(Context ctx,
			RequestToken requestToken, Uri uri) {
		try {
			// The verifier comes from the oauth_verifier query parameter of the callback URI and
			// is exchanged, together with the request token, for the access token.
			String verifier = uri
					.getQueryParameter(TWITTER_OAUTH_VERIFIER);
			Twitter twitter = twitterFactory.getInstance();
			twitter.setOAuthConsumer(
					TwitterConstants.TWITTER_CONSUMER_KEY, TwitterConstants.TWITTER_CONSUMER_SECRET);
			AccessToken accessToken = twitter.getOAuthAccessToken(
					requestToken, verifier);
			// verifyCredentials is a further request that must succeed before anything is saved;
			// if it throws, false is returned and no preferences are written.
			long userID = twitter.verifyCredentials().getId();
			saveTwitterAccessToken(ctx, userID, accessToken);
			return true;
		} catch (TwitterException te) {
			te.printStackTrace();
			return false;
		}
	}

	private static void saveTwitterAccessToken(Context ctx, long userID,
			AccessToken accessToken) {
		// Only the token and its secret are persisted.
		saveTwitterTokens(ctx, accessToken.getToken(), accessToken.getTokenSecret());
	}

	private static AccessToken getTwitterAccessToken(Context ctx) {
		String token = getTwitterToken(ctx);
		String secret = getTwitterTokenSecret(ctx);
		AccessToken accessToken = new AccessToken(token, secret);
		return accessToken;
	}

	private static void saveTwitterTokens(Context ctx, String token,
			String secret) {
		SharedPreferences prefs = ctx.getSharedPreferences(Prefs.TWITTER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Prefs.TWITTER_IS_LOGGED_IN, true);
		editor.putString(Prefs.TWITTER_TOKEN, token);
		editor.putString(Prefs.TWITTER_TOKEN_SECRET, secret);
		// commit writes synchronously, so the flag and tokens are stored before
		// finalizeTwitterAuthorization returns true.
		editor.commit();
	}

	private static String getTwitterToken(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(Prefs.TWITTER,
				Context.MODE_PRIVATE);
		return prefs.getString(Prefs.TWITTER_TOKEN, "");
	}

	private static String getTwitterTokenSecret(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(Prefs.TWITTER,
				Context.MODE_PRIVATE);
		return prefs.getString(Prefs.TWITTER_TOKEN_SECRET, "");
	}

}

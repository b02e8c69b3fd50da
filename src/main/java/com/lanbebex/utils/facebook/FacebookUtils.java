/*
 * Posts to the user's Facebook feed through the feed dialog and keeps the login state in a private
 * SharedPreferences file. postStatus calls isFacebookLoggedIn. With a valid stored token it opens
 * the dialog directly over the caller's activity. Otherwise it starts FacebookAuthActivity with
 * the post details as extras; that activity saves the token and then calls facebookStatus itself.
 * Each Facebook object here is built fresh from the app id and the stored token, so the
 * preferences file is the only state shared between calls.
 */
package com.lanbebex.utils.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.Facebook;

/**
 * Facebook helper utility.
 */
public class FacebookUtils {
    
    /**
     * The preference file name and its two keys, the logged-in flag and the access token, which
     * saveFacebookAccessToken writes and the other methods read.
     */
    private interface Prefs {
        String FACEBOOK = "prefs_facebook";
        String FACEBOOK_IS_LOGGED_IN = "facebook_is_logged_in";
        String FACEBOOK_ACCESS_TOKEN = "facebook_access_token";
    }
    
    public static void postStatus(Activity activity, String message, String name, String link, String imageLink,
            String caption, String description, String successMessage) {
        if (isFacebookLoggedIn(activity)) {
            facebookStatus(activity, message, name, link, imageLink, caption, description, successMessage, false);
        } else { // If is not logged in, then start the Authorize activity
            // The post details travel as extras because FacebookAuthActivity reads them from its
            // intent after login.
            final Intent facebookAuthIntent = new Intent(activity, FacebookAuthActivity.class);
            facebookAuthIntent.putExtra(FacebookConstants.EXTRA_FACEBOOK_MESSAGE, message);
            facebookAuthIntent.putExtra(FacebookConstants.EXTRA_FACEBOOK_NAME, name);
            facebookAuthIntent.putExtra(FacebookConstants.EXTRA_FACEBOOK_LINK, link);
            facebookAuthIntent.putExtra(FacebookConstants.EXTRA_FACEBOOK_IMAGE_LINK, imageLink);
            facebookAuthIntent.putExtra(FacebookConstants.EXTRA_FACEBOOK_CAPTION, caption);
            facebookAuthIntent.putExtra(FacebookConstants.EXTRA_FACEBOOK_DESCRIPTION, description);
            facebookAuthIntent.putExtra(FacebookConstants.EXTRA_FACEBOOK_SUCCESS_MESSAGE, successMessage);
            activity.startActivity(facebookAuthIntent);
        }
    }
    
    /**
     * The firstTime value is passed unchanged to FacebookDialogListener, where it decides whether
     * the given activity is finished after the dialog.
     */
    static void facebookStatus(Activity activity, String message, String name, String link, String imageLink,
            String caption, String description, String success, boolean firstTime) {
        final Facebook facebook = new Facebook(FacebookConstants.FACEBOOK_APP_ID);
        // If no token was ever saved, the token is set to an empty string.
        facebook.setAccessToken(getFacebookAccessToken(activity));
        Bundle params = new Bundle();
        // The message is always put, even when null; each other field is added only when it is
        // non-null, so missing details are left out of the dialog request.
        params.putString("message", message);
        if (name != null) {
            params.putString("name", name);
        }
        if (link != null) {
            params.putString("link", link);
        }
        if (imageLink != null) {
            // The feed dialog takes the image under the key "picture", not the extra's name.
            params.putString("picture", imageLink);
        }
        if (caption != null) {
            params.putString("caption", caption);
        }
        if (description != null) {
            params.putString("description", description);
        }
        facebook.dialog(activity, "feed", params, new FacebookDialogListener(activity, firstTime, success));
    }
    
    public static boolean isFacebookLoggedIn(final Context ctx) {
        // It's possible that the user has logged in, but the access token expired
        final SharedPreferences prefs = ctx.getSharedPreferences(Prefs.FACEBOOK, Context.MODE_PRIVATE);
        boolean isLoggedIn = prefs.getBoolean(Prefs.FACEBOOK_IS_LOGGED_IN, false);
        // A false or missing flag returns false without building a Facebook object.
        if (!isLoggedIn) {
            return false;
        }
        final Facebook facebook = new Facebook(FacebookConstants.FACEBOOK_APP_ID);
        facebook.setAccessToken(getFacebookAccessToken(ctx));
        // The flag can be true while the token has expired; this then returns false, and
        // postStatus goes through FacebookAuthActivity again.
        return facebook.isSessionValid();
    }
    
    public static void saveFacebookAccessToken(final Context ctx, final String accessToken) {
        final SharedPreferences prefs = ctx.getSharedPreferences(Prefs.FACEBOOK, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Prefs.FACEBOOK_IS_LOGGED_IN, true);
        editor.putString(Prefs.FACEBOOK_ACCESS_TOKEN, accessToken);
        // commit writes synchronously, so an isFacebookLoggedIn call right after this sees both
        // the flag and the new token.
        editor.commit();
    }
    
    private static String getFacebookAccessToken(final Context ctx) {
        final SharedPreferences prefs = ctx.getSharedPreferences(Prefs.FACEBOOK, Context.MODE_PRIVATE);
        return prefs.getString(Prefs.FACEBOOK_ACCESS_TOKEN, "");
    }
}

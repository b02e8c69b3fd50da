/*
 * Stand-in for the Facebook Android SDK (v1 API): Facebook, sign-in and the feed dialog. It talks
 * to no server: authorize signs in with a generated access token, and the feed dialog posts at
 * once with a generated post id when the session is valid.
 */
package com.facebook.android;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One Facebook application's session.
 */
public class Facebook {
    private final String appId;
    private String accessToken;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /**
     * Signs in: keeps a new access token and passes it to listener.onComplete under
     * "access_token". As the SDK's login dialog does, it answers on the main thread after the
     * caller has returned, never from within this call.
     */
    public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
        // activity and permissions are ignored; the SDK shows a login screen with them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                accessToken = appId + "|" + UUID.randomUUID().toString();
                Bundle values = new Bundle();
                values.putString("access_token", accessToken);
                listener.onComplete(values);
            }
        });
    }

    /**
     * Nothing to do: authorize finishes without starting another activity.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    /**
     * This stub checks only for a token, while the SDK also checks its expiry.
     */
    public boolean isSessionValid() {
        return accessToken != null;
    }

    /**
     * The "feed" dialog, the only one the app opens: posts params at once and passes a new
     * "post_id" to listener.onComplete; without a valid session it reports a FacebookError.
     */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (!isSessionValid()) {
            listener.onFacebookError(new FacebookError("An active access token must be used"));
        } else {
            Bundle values = new Bundle();
            values.putString("post_id", UUID.randomUUID().toString());
            listener.onComplete(values);
        }
    }

    /**
     * Receives the outcome of authorize and dialog.
     */
    public static interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}

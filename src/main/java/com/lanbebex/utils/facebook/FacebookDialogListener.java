/*
 * Handles the outcome of the feed dialog opened by FacebookUtils.facebookStatus. A success toast
 * appears only when the dialog returns a post id, and a Facebook error shows a generic toast. In
 * each outcome the host activity is finished only when firstTime is set, which is the case when
 * the dialog was opened from FacebookAuthActivity rather than from the caller's own activity.
 */
package com.lanbebex.utils.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.quanevan.ui.misc.QuanevanApplication;

public class FacebookDialogListener implements Facebook.DialogListener {
    
    private Activity activity;
    private QuanevanApplication app;
    /**
     * True only when the dialog runs inside FacebookAuthActivity, which has nothing else to show
     * once the dialog closes.
     */
    private boolean firstTime;
    private String success;
    
    public FacebookDialogListener(Activity activity, boolean firstTime, String success) {
        this.activity = activity;
        this.success = success;
        this.firstTime = firstTime;
        // The cast requires the application class to be QuanevanApplication; any other class
        // throws ClassCastException here.
        app = (QuanevanApplication) activity.getApplicationContext();
    }
    
    @Override
    public void onComplete(Bundle values) {
        final String postId = values.getString("post_id");
        // If the dialog completes without a post_id, no toast is shown, but the finish below still
        // runs.
        if (postId != null) {
            app.showToastMessage(success);
        }
        if (firstTime) {
            activity.finish();
        }
    }
    
    @Override
    public void onFacebookError(FacebookError e) {
        e.printStackTrace();
        app.showToastMessage("There is a problem with the Facebook service");
        if (firstTime) {
            activity.finish();
        }
    }
    
    @Override
    public void onError(DialogError e) {
        e.printStackTrace();
        if (firstTime) {
            activity.finish();
        }
    }
    
    @Override
    public void onCancel() {
        if (firstTime) {
            activity.finish();
        }
    }
}

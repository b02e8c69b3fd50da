/*
 * Logs the user in to Facebook with the publish_stream permission and then opens the feed dialog
 * for a post whose details arrive as intent extras. FacebookUtils.postStatus starts this activity
 * with those extras when no valid session is stored. The login result comes back through
 * onActivityResult, which passes it to the Facebook object so AuthorizeListener is called. On
 * success the token is saved and the feed dialog is opened with firstTime set to true, so
 * FacebookDialogListener finishes this activity once the dialog closes. On error or cancel the
 * activity finishes at once.
 */
package com.lanbebex.utils.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.quanevan.ui.misc.BasicQuanevanActivity;

/**
 * Activity that is responsible for the authorization and posting of a new message.
 */
public class FacebookAuthActivity extends BasicQuanevanActivity {
    
    /**
     * Created in onCreate and used again by onActivityResult and by the listener's onComplete,
     * which reads its access token.
     */
    private Facebook mFacebook;
    private String message;
    private String name;
    private String link;
    private String imageLink;
    private String caption;
    private String description;
    private String successMessage;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mFacebook = new Facebook(FacebookConstants.FACEBOOK_APP_ID);
        mFacebook.authorize(this, new String[] { "publish_stream" }, new AuthorizeListener());
        
        // A missing extra gives null here; facebookStatus leaves null fields out of the post,
        // except the message.
        message = getIntent().getStringExtra(FacebookConstants.EXTRA_FACEBOOK_MESSAGE);
        name = getIntent().getStringExtra(FacebookConstants.EXTRA_FACEBOOK_NAME);
        link = getIntent().getStringExtra(FacebookConstants.EXTRA_FACEBOOK_LINK);
        imageLink = getIntent().getStringExtra(FacebookConstants.EXTRA_FACEBOOK_IMAGE_LINK);
        caption = getIntent().getStringExtra(FacebookConstants.EXTRA_FACEBOOK_CAPTION);
        description = getIntent().getStringExtra(FacebookConstants.EXTRA_FACEBOOK_DESCRIPTION);
        successMessage = getIntent().getStringExtra(FacebookConstants.EXTRA_FACEBOOK_SUCCESS_MESSAGE);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Without this call the login result never reaches AuthorizeListener, and the activity
        // stays open with nothing to do.
        mFacebook.authorizeCallback(requestCode, resultCode, data);
    }

    class AuthorizeListener implements Facebook.DialogListener {
        
        @Override
        public void onComplete(final Bundle values) {
            // This also sets the logged-in flag, so later postStatus calls skip this activity
            // while the token stays valid.
            FacebookUtils.saveFacebookAccessToken(FacebookAuthActivity.this, mFacebook.getAccessToken());
            FacebookUtils.facebookStatus(FacebookAuthActivity.this, message, name, link, imageLink, caption,
                    description, successMessage, true);
        }
        
        @Override
        public void onFacebookError(final FacebookError e) {
            e.printStackTrace();
            // The app field comes from BasicQuanevanActivity.
            app.showToastMessage("There is a problem with the Facebook service");
            finish();
        }
        
        @Override
        public void onError(final DialogError e) {
            finish();
        }
        
        @Override
        public void onCancel() {
            finish();
        }
    }
}

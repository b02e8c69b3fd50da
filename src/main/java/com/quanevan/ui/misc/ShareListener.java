/*
 * Handles the choice made in a share dialog and posts either a fixed app message or a product
 * message to Facebook, Twitter, SMS or email. The dialog's list index picks the channel, and each
 * share method builds its text through ShareMessages and passes it to a utility class or an
 * Android intent. A product SMS with a link and a product email with an image link first run a
 * background task. The BasicTaskListener callbacks, keyed by task id, then show and hide a
 * progress dialog and finish the share. Some product text comes from static fields in
 * ShareMessages, so its save methods must run before a product share.
 */
package com.quanevan.ui.misc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanbebex.utils.IntentUtils;
import com.lanbebex.utils.facebook.FacebookUtils;
import com.lanbebex.utils.net.CreateAttachTask;
import com.lanbebex.utils.net.CreateAttachTaskResponse;
import com.lanbebex.utils.net.TinyUrlTask;
import com.lanbebex.utils.net.TinyUrlTaskResponse;
import com.lanbebex.utils.twitter.TwitterUtils;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.R;

public class ShareListener implements DialogInterface.OnClickListener, BasicTaskListener {
    // task ids
    private static final int TASK_SMS_TINY_URL = 0;
    /**
     * Task ids are handed to each task and come back in the listener callbacks, which switch on
     * them.
     */
    private static final int TASK_EMAIL_ATTACH = 1;

    // default image link
    private static final String QUANEVAN_IMAGE_LINK = "http://a1.phobos.apple.com/us/r1000/013/Purple/48/30/00/mzi.tkfpbsdq.175x175-75.jpg?ref=nf";

    // class members
    private Activity activity;
    /**
     * Taken from the activity's application context, which must be a QuanevanApplication or the
     * cast throws.
     */
    private QuanevanApplication app;
    private int dialogIdShare;
    private boolean shareApp;
    /**
     * Set only when a task reports progress, so it stays null if no task has started.
     */
    private ProgressDialog pd;

    // product details
    private String link;
    private String description;
    private String imageLink;
    private ImageView image;

    private ShareListener(final Activity activity, final int dialogIdShare, final boolean shareApp) {
        this.activity = activity;
        this.dialogIdShare = dialogIdShare;
        this.shareApp = shareApp;
        this.app = (QuanevanApplication) activity.getApplicationContext();
    }

    /**
     * App-share mode: there is no product link, and description and image stay null.
     */
    public ShareListener(final Activity activity, final int dialogIdShare) {
        this(activity, dialogIdShare, true); // shareApp = true
        this.link = null;
        this.imageLink = QUANEVAN_IMAGE_LINK;
    }

    /**
     * Product-share mode: the link may be null or empty, which the share methods treat as having
     * no link.
     */
    public ShareListener(final Activity activity, final int dialogIdShare, final String link, final String description,
            final String imageLink, final ImageView image) {
        this(activity, dialogIdShare, false); // shareApp = false
        this.link = link;
        this.description = description;
        this.imageLink = imageLink;
        this.image = image;
    }

    /**
     * Handle dialog clicks
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The index is the position in the dialog's item list, so 0 to 4 must match the order of
        // its items. Every known choice removes the dialog before sharing, while any other index
        // leaves it open.
        switch (which) {
        case 0: // facebook
            activity.removeDialog(dialogIdShare);
            shareFacebook();
            break;
        case 1: // twitter
            activity.removeDialog(dialogIdShare);
            shareTwitter();
            break;
        case 2: // SMS
            activity.removeDialog(dialogIdShare);
            shareSms();
            break;
        case 3: // email
            activity.removeDialog(dialogIdShare);
            shareEmail();
            break;
        case 4: // cancel
            activity.removeDialog(dialogIdShare);
            break;
        default:
            // nothing
            break;
        }
    }

    /**
     * Share via twitter
     */
    private void shareTwitter() {
        // build message
        String message;
        String successMessage;
        if (shareApp) {
            message = ShareMessages.getShareAppMessage(activity, 1);
            successMessage = activity.getString(R.string.share_this_app_success_twitter);
        } else {
            // An empty link is passed as null, so the message builder appends the ellipsized
            // product details instead of relying on a link.
            if (!TextUtils.isEmpty(link)) {
                message = ShareMessages.getTwitterProductMessage(activity, link);
            } else {
                message = ShareMessages.getTwitterProductMessage(activity, null);
            }
            successMessage = activity.getString(R.string.share_this_product_success_twitter);
        }
        // The raw link field is passed here, so it can be null or empty.
        TwitterUtils.postStatus(activity, message, link, successMessage);
    }

    /**
     * Share via Facebook
     */
    private void shareFacebook() {
        String message;
        String successMessage;
        String name;
        String caption;
        String desc;
        // The app branch writes the site address into the link field. Any later share through this
        // same listener therefore sees a non-empty link.
        if (shareApp) {
            message = ShareMessages.getShareAppMessage(activity, 0);
            name = "Deskmart"; // text for the link
            caption = "www.deskmart.example";
            link = "www.deskmart.example"; // link to the company site
            desc = " ";
            successMessage = ShareMessages.getSuccessMessage(activity, 0, true);
        } else {
            // The product name and description come from static fields in ShareMessages. The
            // message itself is a fixed string resource, whatever link and description are passed.
            message = ShareMessages.getFacebookProductMessage(activity, link, description);
            name = ShareMessages.getFacebookProductName(activity); // text for the link
            caption = "Deskmart";
            desc = ShareMessages.getFacebookProductAll(activity);
            successMessage = ShareMessages.getSuccessMessage(activity, 0, false);
        }
        FacebookUtils.postStatus(activity, message, name, link, imageLink, caption, desc, successMessage);
    }

    /**
     * Share via sms
     */
    private void shareSms() {
        if (shareApp) {
            String message = ShareMessages.getShareAppMessage(activity, 2);
            Intent intent = IntentUtils.newSmsIntent(activity, null, message);
            // If no app can handle the SMS intent, nothing is sent and the user gets no message.
            if (IntentUtils.isIntentAvailable(activity, intent)) {
                activity.startActivity(intent);
            }
        } else {
            if (!TextUtils.isEmpty(link)) {
                // shorten link
                // onTaskSuccess will then get the short url and start the activity to send the sms
                new TinyUrlTask(activity, this, TASK_SMS_TINY_URL).execute(link);
            } else {
                String message = ShareMessages.getSmsProductMessage(activity, null);
                Intent intent = IntentUtils.newSmsIntent(activity, null, message);
                if (IntentUtils.isIntentAvailable(activity, intent)) {
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Share via Email
     */
    private void shareEmail() {
        String message;
        String subject;
        if (shareApp) {
            subject = activity.getString(R.string.share_app_email_subject);
            message = ShareMessages.getShareAppMessage(activity, 3);
        } else {
            subject = activity.getString(R.string.share_product_email_subject);
            message = ShareMessages.getEmailProductMessage(activity, link, description);
            // The check is on the image link, but the task is given the ImageView. The return
            // skips the plain intent, because onTaskSuccess sends the email with the attachment.
            if (!TextUtils.isEmpty(imageLink)) {
                new CreateAttachTask(app, this, TASK_EMAIL_ATTACH, image).execute();
                return;
            }
        }
        // This is reached in app mode and for products without an image link. The last argument is
        // the attachment, null here.
        Intent intent = IntentUtils.newEmailIntent(activity, null, subject, message, true, null);
        if (IntentUtils.isIntentAvailable(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    //
    // BasicTaskListener methods
    //

    @Override
    public void onHideTaskProgress(final int taskId) {
        if ((pd != null) && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void onTaskFailure(final int taskId, final BasicTaskResponse taskResponse) {
        switch (taskId) {
        case TASK_SMS_TINY_URL:
            // Both tasks fail with the same toast, and no share intent is started.
            app.showToastMessage(activity.getString(R.string.share_problem));
            break;
        case TASK_EMAIL_ATTACH:
            app.showToastMessage(activity.getString(R.string.share_problem));
            break;
        default:
            // nothing
        }
    }

    @Override
    public void onTaskSuccess(final int taskId, final BasicTaskResponse taskResponse) {
        switch (taskId) {
        case TASK_SMS_TINY_URL:
            // The cast relies on the task id telling the response type, so a new task id needs its
            // own case.
            String linkTiny = ((TinyUrlTaskResponse) taskResponse).shortUrl;
            String message = ShareMessages.getSmsProductMessage(activity, linkTiny);
            Intent intent = IntentUtils.newSmsIntent(activity, null, message);
            if (IntentUtils.isIntentAvailable(activity, intent)) {
                activity.startActivity(intent);
            }
            break;
        case TASK_EMAIL_ATTACH:
            Uri uri = ((CreateAttachTaskResponse) taskResponse).uri;
            String subject = activity.getString(R.string.share_product_email_subject);
            // This rebuilds the same subject and body as shareEmail, now with the attachment URI
            // the task created.
            String emailMessage = ShareMessages.getEmailProductMessage(activity, link, description);
            Intent emailIntent = IntentUtils.newEmailIntent(activity, null, subject, emailMessage, true, uri);
            if (IntentUtils.isIntentAvailable(activity, emailIntent)) {
                activity.startActivity(emailIntent);
            }
            break;
        default:
            // nothing
        }
    }

    @Override
    public void onShowTaskProgress(final int taskId) {
        switch (taskId) {
        case TASK_SMS_TINY_URL:
            // The dialog is kept in pd so that onHideTaskProgress can dismiss it.
            pd = ProgressDialog.show(activity, "Share via SMS", "Preparing message...");
            break;
        case TASK_EMAIL_ATTACH:
            pd = ProgressDialog.show(activity, "Share via Email", "Preparing message...");
            break;
        default:
            // nothing
        }
    }
}

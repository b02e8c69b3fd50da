/*
 * Shows either the about-us text or the privacy policy in one layout, picked by the integer intent
 * extra activity_type, and logs a page view for the one shown. In the about-us case the tail of
 * the text becomes a tappable link. It opens a confirmation dialog, created on demand in
 * onCreateDialog, whose OK button dials the phone number resource.
 */
package com.quanevan.ui.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;

public class SimpleActivity extends BasicQuanevanActivity {
    /**
     * This id links showDialog in the link handler to the case in onCreateDialog.
     */
    private static final int DIALOG_CALL_NUMBER = 0;
    /**
     * This is the number of characters that form the tappable phone span at the end of the
     * about-us text.
     */
    private static final int SPANNABLE_PHONE_LENGTH = 15;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        // receive notifications on any changed tab
        app.registerTabChangedListener(this, -1);

        // Get the activity type
        int type = getIntent().getIntExtra("activity_type", 0);

        final TextView content = (TextView) findViewById(R.id.content);

        // A missing extra defaults to 0, the about-us page. Any value other than 0 or 1 leaves the
        // content, header and statistics untouched.
        switch (type) {
        case 0: // about us
            final int len = getString(R.string.about_us_content).length();
            // The span ends one character before the end of the text. For a text 100 characters
            // long it runs from 84 to 99, which covers the 15 characters before the final one.
            UiUtils.createInternalTextLink(this, R.id.content, R.string.about_us_content, len - 1
                    - SPANNABLE_PHONE_LENGTH, len - 1, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showDialog(DIALOG_CALL_NUMBER);
                }
            });
            populateHeader(R.drawable.header_orange, getString(R.string.about_us_caps));
            CoremetricsService.statsFirePageView(app, "AboutUsSelectionView");
            break;
        case 1: // privacy policy
            content.setText(R.string.privacy_policy_content);
            populateHeader(R.drawable.header_orange, getString(R.string.privacy_policy_caps));
            CoremetricsService.statsFirePageView(app, "PrivacyPolicyView");
            break;
        }
    }

    /**
     * On Creating the Dialog
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;

        switch (id) {
        case DIALOG_CALL_NUMBER:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.phone_with_one));
            // Resource id 0 sets no icon.
            builder.setIcon(0);
            builder.setMessage(R.string.do_you_want_to_call).setCancelable(true)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // The dialog title and the dialed number come from the same resource.
                            UiUtils.callPhoneNumber(SimpleActivity.this, getString(R.string.phone_with_one));
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            break;
        default:
            // Unknown ids fall back to the base activity's dialogs.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
}

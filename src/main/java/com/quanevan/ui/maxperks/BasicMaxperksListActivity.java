/*
 * List-screen version of BasicMaxperksActivity, built on the list base class. It has the same tab
 * setup, wallet badge and sign-out confirmation, but no loading spinner or service receiver.
 */
package com.quanevan.ui.maxperks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevan.R;
import com.quanevan.ui.misc.BasicQuanevanListActivity;

public class BasicMaxperksListActivity extends BasicQuanevanListActivity {

    private static final int DIALOG_SIGN_OUT = 80;

    /**
     * Subclasses set their tab button id before onResume; zero skips tab setup.
     */
    protected int tabId;

    @Override
    protected void onResume() {
        super.onResume();

        if(tabId != 0)
            app.setupTabs(this, tabId);
    }

    public void onTab(View view) {
        app.applyTab(this, view.getId());
    }

    @Override
    public void populateHeader(int headerDrawable, String headerTitle) {

    }

    /**
     * Hides the sign-out button when showSignOut is false; true leaves it as the layout has it.
     */
    public void populateHeader(boolean showSignOut) {
        Button signOut = (Button) findViewById(R.id.maxperks_sign_out_button);
        if (!showSignOut) {
            signOut.setVisibility(View.GONE);
        }
    }

    /**
     * Badge text is the offer count, e.g. 2 offers give "2"; it is hidden only when the app's
     * offer list is null.
     */
    protected void populateWalletNumber() {
        TextView view = (TextView) findViewById(R.id.alert_wallet_number);
        if (app.getWalletOffers() != null) {
            view.setVisibility(View.VISIBLE);
            view.setText("" + app.getWalletOffers().size());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            // Same id 80 as the non-list base. showDialog builds the dialog on first request and
            // reuses it afterwards.
            case DIALOG_SIGN_OUT:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(0);
                builder.setMessage(R.string.are_you_sure_sign_out).setCancelable(true)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                signingOut();
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    public void onSignOut(View view) {
        showDialog(DIALOG_SIGN_OUT);
    }

    /**
     * Clears the login flags and saved data before starting sign-in, so the signed-out state holds
     * whichever screen the user reaches. CLEAR_TOP closes the screens above an existing sign-in
     * activity.
     */
    public void signingOut() {
        this.app.setLoggedIn(false);
        this.app.setRemembered(false);
        this.app.clearFromFile();

        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}

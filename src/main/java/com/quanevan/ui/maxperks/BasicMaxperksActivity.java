/*
 * Shared base for Maxperks screens. It sets up tabs on resume from a tabId the subclass assigns,
 * shows the wallet offer count, and supplies a sign-out confirmation that clears login state and
 * returns to sign-in. Subclasses that call setupLoading also get a ServiceReceiver, which maps
 * SyncService status codes onto the loading spinner and shows error text as a toast.
 */
package com.quanevan.ui.maxperks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.R;
import com.quanevan.service.SyncService;
import com.quanevan.ui.misc.BasicQuanevanActivity;

public class BasicMaxperksActivity extends BasicQuanevanActivity {

    /**
     * Set by setupLoading. ServiceReceiver uses it directly, so setupLoading must run after
     * setContentView and before the receiver gets a result.
     */
    protected ProgressBar loading;
    
    protected ServiceReceiver serviceReceiver;
    
    private static final int DIALOG_SIGN_OUT = 80;
    
    /**
     * Zero means no tab setup; subclasses assign their tab button id in onCreate, before onResume
     * reads it.
     */
    protected int tabId;
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if(tabId != 0)
        app.setupTabs(this, tabId);
    }
    
    public void onTab(View view){
    	app.applyTab(this, view.getId());
    }
    
    /**
     * The Handler binds to the calling thread's looper, so results are delivered there; calling
     * this from onCreate keeps spinner and toast updates on the main thread.
     */
    protected void setupLoading(){
        this.loading = (ProgressBar) findViewById(R.id.loading);
        this.serviceReceiver = new ServiceReceiver(new Handler());
    }
    
    @Override
    public void populateHeader(int headerDrawable, String headerTitle) {
   
    }
    
    /**
     * Only hides the sign-out button; passing true leaves its current visibility unchanged rather
     * than forcing it visible.
     */
    public void populateHeader(boolean showSignOut) {
        Button signOut = (Button) findViewById(R.id.maxperks_sign_out_button);
        if (!showSignOut) {
            signOut.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the wallet offer count as a badge, e.g. 3 offers give "3" and an empty list gives "0";
     * the badge is hidden only when the app holds no list at all.
     */
    protected void populateWalletNumber() {
        TextView view = (TextView) findViewById(R.id.alert_wallet_number);
        if (this.app.getWalletOffers() != null) {
            view.setVisibility(View.VISIBLE);
            view.setText("" + this.app.getWalletOffers().size());
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        // Id 80, requested by onSignOut; subclasses that use other ids reach the default case.
        case DIALOG_SIGN_OUT:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(0);
            builder.setMessage(R.string.are_you_sure_sign_out)
                   .setCancelable(true)
                   .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           signingOut();
                       }
                   })
                   .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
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
     * Clears the login flags and saved data, then starts sign-in with FLAG_ACTIVITY_CLEAR_TOP, so
     * an existing sign-in screen in the task is reused with the screens above it closed.
     */
    public void signingOut() {
        this.app.setLoggedIn(false);
        this.app.setRemembered(false);
        this.app.clearFromFile();
        
        Intent intent = new Intent(this, SignInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    private class ServiceReceiver extends ResultReceiver {

        public ServiceReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String error;
            // Codes other than running, finished and error are ignored. For an error the message
            // is read from EXTRA_TEXT in the result bundle and shown briefly.
            switch(resultCode) {
            case SyncService.STATUS_RUNNING:
                loading.setVisibility(View.VISIBLE);
                break;
            case SyncService.STATUS_FINISHED:
                loading.setVisibility(View.INVISIBLE);
                break;
            case SyncService.STATUS_ERROR: // message in EXTRA_TEXT
                loading.setVisibility(View.INVISIBLE);
                error = resultData.getString(Intent.EXTRA_TEXT);
                Toast.makeText(BasicMaxperksActivity.this, error, Toast.LENGTH_SHORT).show();
                break;
            }

        }
        
    }
}

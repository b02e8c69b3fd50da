/*
 * Shared base for the store map screens. It builds the options menu and sends each menu choice to
 * an activity or a dialog. It also fills the header title, creates the share and shop-now dialogs,
 * and shows a progress bar while sync status codes arrive. Subclasses call setupLoading after
 * their layout is set, and serviceReceiver then handles the sync service's status codes on the
 * thread that created its Handler. Dialog ids 98 and 99 are the values showDialog passes back into
 * onCreateDialog.
 */
package com.quanevan.ui.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.utils.IntentUtils;
import com.lanbebex.utils.ui.BasicMapActivity;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.service.SyncService;
import com.quanevan.ui.deals.WebViewActivity;
import com.quanevan.ui.misc.AboutActivity;
import com.quanevan.ui.misc.AlertsActivity;
import com.quanevan.ui.misc.ContactActivity;
import com.quanevan.ui.misc.FeedbackActivity;
import com.quanevan.ui.misc.SettingsActivity;
import com.quanevan.ui.misc.ShareListener;

public class BasicQuanevanMapActivity extends BasicMapActivity {

    private static final int DIALOG_SHARE_APP = 98;
    private static final int DIALOG_SHOP_NOW = 99;

    protected ProgressBar loading;
    protected ServiceReceiver serviceReceiver;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true tells the framework the item was handled. Unknown ids go to the
        // superclass, and its answer is returned.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_shop_now:
                Intent webViewIntent = new Intent(this, WebViewActivity.class);
                webViewIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(webViewIntent);
                break;
            case R.id.menu_get_alerts:
                Intent alertsIntent = new Intent(this, AlertsActivity.class);
                startActivity(alertsIntent);
                break;
            case R.id.menu_feedback:
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.menu_about_us:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.menu_contact_us:
                Intent contactIntent = new Intent(this, ContactActivity.class);
                startActivity(contactIntent);
                break;
            case R.id.menu_share_app:
                showDialog(DIALOG_SHARE_APP);
                break;
            case R.id.menu_rate_app:
                Intent marketIntent = IntentUtils.newMarketIntent(getPackageName());
                startActivity(marketIntent);
                break;
            case R.id.menu_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                // SINGLE_TOP stops a second settings screen from stacking when one is already on
                // top.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(settingsIntent);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void populateHeader(int headerDrawable, String headerTitle) {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.header_title_layout);
        titleLayout.setBackgroundResource(R.drawable.header_yellow);
        // A null or empty title falls back to the app name.
        if (headerTitle == null || "".equals(headerTitle)) {
            headerTitle = getString(R.string.app_name);
        }
        TextView titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText(headerTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        // showDialog calls this once per id and keeps the created dialog for later shows. Unknown
        // ids return null.
        switch (id) {

            case DIALOG_SHARE_APP:
                // Wraps the activity in the platform dialog theme so the share list is drawn in
                // that style.
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                        android.R.style.Theme_Dialog));
                builder.setTitle(R.string.share_this_app);
                DialogInterface.OnClickListener shareListener = new ShareListener(this,
                        DIALOG_SHARE_APP);
                // ShareListener receives the index of the chosen entry in share_dialog_items.
                builder.setItems(R.array.share_dialog_items, shareListener);
                dialog = builder.create();
                break;

            case DIALOG_SHOP_NOW:
                builder = new AlertDialog.Builder(this);
                // An icon id of 0 means the dialog shows no icon.
                builder.setIcon(0);
                // The dialog cannot be cancelled, so the user must choose OK or Cancel. Each
                // choice records its own stats element.
                builder.setMessage(R.string.you_are_leaving)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Opens the shop address in whichever app handles ACTION_VIEW for
                                // it.
                                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://mobile.storefront.example/mt/shop"));
                                startActivity(webIntent);
                                dialog.dismiss();

                                CoremetricsService.statsFireElement(getApplicationContext(),
                                        "HomeShopNowFollowed");

                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                                CoremetricsService.statsFireElement(getApplicationContext(),
                                        "HomeShopNowCancelled");

                            }
                        });
                dialog = builder.create();

                break;
            default:
                break;
        }
        return dialog;
    }

    protected void setupLoading() {
        // The layout holding R.id.loading must already be set. The Handler binds to the calling
        // thread, so this must be called on the UI thread for the callbacks to touch views.
        loading = (ProgressBar) findViewById(R.id.loading);
        serviceReceiver = new ServiceReceiver(new Handler());
    }

    /**
     * An inner class, so it can reach the activity's loading bar. ResultReceiver delivers each
     * result through the Handler given here.
     */
    private class ServiceReceiver extends ResultReceiver {

        public ServiceReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // RUNNING shows the bar, and ERROR and FINISHED hide it. ERROR also toasts the message
            // stored under EXTRA_TEXT. Other codes are ignored.
            switch (resultCode) {
                case SyncService.STATUS_RUNNING:
                    loading.setVisibility(View.VISIBLE);
                    break;
                case SyncService.STATUS_ERROR:
                    loading.setVisibility(View.INVISIBLE);
                    String error = resultData.getString(Intent.EXTRA_TEXT);
                    Toast.makeText(BasicQuanevanMapActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
                case SyncService.STATUS_FINISHED:
                    loading.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

}

/*
 * Base for list screens with the same options menu, share and shop-now dialogs and header logic as
 * BasicQuanevanActivity, plus a loading indicator. A subclass calls setupLoading after
 * setContentView, which creates serviceReceiver to take SyncService status codes. The receiver
 * shows the loading state while the status is RUNNING. On ERROR or FINISHED it restores the
 * content and then calls onServiceError or onServiceFinished, which subclasses override to react.
 */
package com.quanevan.ui.misc;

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
import android.widget.ViewFlipper;

import com.lanbebex.utils.IntentUtils;
import com.lanbebex.utils.ui.BasicListActivity;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.service.SyncService;
import com.quanevan.ui.deals.WebViewActivity;

/**
 * List-screen counterpart of BasicQuanevanActivity that also switches between a loading view and
 * the content while a background service runs.
 */
public class BasicQuanevanListActivity  extends BasicListActivity {

	/**
	 * These are child indexes of the flipper_loading ViewFlipper, so the layout must put the
	 * loading view first and the content second.
	 */
	private static final int FLIPPER_LOADING = 0;
	private static final int FLIPPER_CONTENT = 1;
	
	private final static int DIALOG_SHARE_APP = 98;
	private final static int DIALOG_SHOP_NOW = 99;

	/**
	 * These are set by setupLoading. When the layout has no flipper_loading, flipper is null and
	 * the receiver toggles loading instead, so at least one of the two views must exist before any
	 * result arrives.
	 */
	protected ViewFlipper flipper;
	protected ProgressBar loading;
	protected ServiceReceiver serviceReceiver;

	protected void setupLoading() {
		flipper = (ViewFlipper) findViewById(R.id.flipper_loading);
		loading = (ProgressBar) findViewById(R.id.loading);
		// The Handler binds to the calling thread's looper, so when setupLoading is called on the
		// main thread, onReceiveResult runs there and may update views.
		serviceReceiver = new ServiceReceiver(new Handler());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_shop_now:
			intent = new Intent(this, WebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		// These four items start their screens without FLAG_ACTIVITY_SINGLE_TOP, so a new instance
		// is pushed even when that screen is already on top.
		case R.id.menu_get_alerts:
			intent = new Intent(this, AlertsActivity.class);
			startActivity(intent);
			return true;
		case R.id.menu_feedback:
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			return true;
		case R.id.menu_about_us:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			return true;
		case R.id.menu_contact_us:
			intent = new Intent(this, ContactActivity.class);
			startActivity(intent);
			return true;
		case R.id.menu_share_app:
			showDialog(DIALOG_SHARE_APP);
			return true;
		case R.id.menu_rate_app:
			intent = IntentUtils.newMarketIntent(getPackageName());
			startActivity(intent);
			return true;
		case R.id.menu_settings:
			intent = new Intent(this, SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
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
		// These are the same two dialogs as in the non-list base. The shop-now dialog cannot be
		// dismissed with Back and logs whichever button is pressed.
		switch (id) {
		case DIALOG_SHARE_APP:
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
			builder.setTitle(R.string.share_this_app);
			ShareListener shareListener = new ShareListener(this, DIALOG_SHARE_APP);
			builder.setItems(R.array.share_dialog_items, shareListener);
			dialog = builder.create();
			break;
		case DIALOG_SHOP_NOW:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(0);
			builder.setMessage(R.string.you_are_leaving)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									String url = "http://mobile.storefront.example/mt/shop";
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(intent);
									dialog.dismiss();

									//report event (coremetrics)
									CoremetricsService.statsFireElement(getApplicationContext(), "HomeShopNowFollowed");
								}
					})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									
									//report event (coremetrics)
									CoremetricsService.statsFireElement(getApplicationContext(), "HomeShopNowCancelled");
								}
							});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Called after STATUS_FINISHED, once the content is visible again. It is empty here, so
	 * subclasses override only the hooks they need.
	 */
	protected void onServiceFinished() {
	}

	/**
	 * Called after STATUS_ERROR, once the loading indicator is hidden, so the toast appears over
	 * the content.
	 */
	protected void onServiceError() {
		Toast.makeText(this, "Internet communication problem", Toast.LENGTH_SHORT).show();
	}

	private class ServiceReceiver extends ResultReceiver {

		public ServiceReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// RUNNING shows the loading page or makes the bar visible. ERROR and FINISHED both
			// restore the content before calling their hook, and other codes are ignored. For
			// example, STATUS_RUNNING followed by STATUS_FINISHED flips to child 0, then back to
			// child 1, then calls onServiceFinished.
			switch (resultCode) {
			case SyncService.STATUS_RUNNING:
				if (flipper != null) {
					flipper.setDisplayedChild(FLIPPER_LOADING);
				} else {
					loading.setVisibility(View.VISIBLE);
				}
				break;
			case SyncService.STATUS_ERROR:
				if (flipper != null) {
					flipper.setDisplayedChild(FLIPPER_CONTENT);
				} else {
					// INVISIBLE rather than GONE keeps the bar's space in the layout, so nearby
					// views do not shift when it hides.
					loading.setVisibility(View.INVISIBLE);
				}
				onServiceError();
				break;
			case SyncService.STATUS_FINISHED:
				if (flipper != null) {
					flipper.setDisplayedChild(FLIPPER_CONTENT);
				} else {
					loading.setVisibility(View.INVISIBLE);
				}
				onServiceFinished();
				break;
			}
		}
	}
	
	/** populate the app's header with the given title, or the app name when the title is empty */
	public void populateHeader(int headerDrawable, String headerTitle) {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header_title_layout);
		header.setBackgroundResource(R.drawable.header_yellow); // headerDrawable is ignored
		
		// As in the non-list base, null and empty titles fall back to the app name.
		if(headerTitle == null || "".equals(headerTitle)){
			headerTitle = getString(R.string.app_name);
		}
		
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(headerTitle);
	}
	
}

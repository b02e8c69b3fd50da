/*
 * Shared base for the app's ordinary screens. It inflates one options menu, sends each menu item
 * to a screen, an IntentUtils intent or the share dialog, and builds the dialogs those items need.
 * Subclasses that override onCreateDialog pass unknown ids up to this class, so the share dialog
 * keeps working, and their own ids must avoid 98 and 99. populateHeader fills the common header
 * views, so it needs a layout that contains them and must run after setContentView.
 */
package com.quanevan.ui.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbebex.utils.IntentUtils;
import com.lanbebex.utils.ui.BasicActivity;
import com.quanevan.R;
import com.quanevan.net.CoremetricsService;
import com.quanevan.ui.deals.WebViewActivity;

public class BasicQuanevanActivity  extends BasicActivity {

	/**
	 * These ids are passed to showDialog. The framework caches each created dialog by id, so
	 * onCreateDialog runs once per id for the activity's life.
	 */
	private final static int DIALOG_SHARE_APP = 98;
	private final static int DIALOG_SHOP_NOW = 99;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Each item handled here returns true, which ends menu dispatch, and any other id falls
		// through to the superclass. FLAG_ACTIVITY_SINGLE_TOP reuses the target screen when it is
		// already on top of the task instead of stacking a second copy.
		switch (item.getItemId()) {
		case R.id.menu_shop_now:
			intent = new Intent(this, WebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		case R.id.menu_get_alerts:
			intent = new Intent(this, AlertsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		case R.id.menu_feedback:
			intent = new Intent(this, FeedbackActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		case R.id.menu_about_us:
			intent = new Intent(this, AboutActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		case R.id.menu_contact_us:
			intent = new Intent(this, ContactActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		case R.id.menu_share_app:
			showDialog(DIALOG_SHARE_APP);
			return true;
		case R.id.menu_rate_app:
			// The intent is built by IntentUtils from this app's own package name and is started
			// without the single-top flag.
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
		switch (id) {
		case DIALOG_SHARE_APP:
			// Wrapping the context in the platform dialog theme styles the list dialog. The tapped
			// row is handled by ShareListener, which receives this activity and the dialog id.
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Dialog));
			builder.setTitle(R.string.share_this_app);
			ShareListener shareListener = new ShareListener(this, DIALOG_SHARE_APP);
			builder.setItems(R.array.share_dialog_items, shareListener);
			dialog = builder.create();
			break;
		case DIALOG_SHOP_NOW:
			builder = new AlertDialog.Builder(this);
			// The shop-now confirmation cannot be cancelled, so Back does not close it and the
			// user must press OK or Cancel. Each button records its own analytics element.
			builder.setIcon(0);
			builder.setMessage(R.string.you_are_leaving)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									String url = "http://mobile.storefront.example/mt/shop";
									// OK hands the address to whatever app handles ACTION_VIEW for
									// it, then dismisses the dialog and reports the
									// follow-through.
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
	
	/** populate the app's header with the given title, or the app name when the title is empty */
	public void populateHeader(int headerDrawable, String headerTitle) {
		// Both view lookups are cast without a null check, so a layout without header_title_layout
		// or header_title throws here.
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header_title_layout);
		header.setBackgroundResource(R.drawable.header_yellow); // headerDrawable is ignored
		
		// Null and empty titles both fall back to the app name, while a whitespace-only title is
		// kept as it is.
		if(headerTitle == null || "".equals(headerTitle)){
			headerTitle = getString(R.string.app_name);
		}
		
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(headerTitle);
	}
}

/*
 * Each statsFire method packs one tracking event into an ACTION_SYNC Intent aimed at
 * CoremetricsSyncService and starts that service with it. Every event shares the command
 * "coremetrics", and the coremetrics_tag extra names the event kind, whose prefixed extras follow
 * it.
 */
package com.quanevan.net;

import android.content.Context;
import android.content.Intent;

import com.quanevan.service.CoremetricsSyncService;

public class CoremetricsService {

	public static final String CATEGORY_ID = "MaxPerksAndroidApplication";
	public static final String ELEMENT_CATEGORY_ID = "HomeShopNow";

	/**
	 * Element event: the eid comes from the caller, and the category is always
	 * ELEMENT_CATEGORY_ID.
	 */
	public static final void statsFireElement(Context ctx, String eid) {
		final Intent intent = new Intent(Intent.ACTION_SYNC, null, ctx,
				CoremetricsSyncService.class);
		intent.putExtra("command", "coremetrics");
		intent.putExtra("coremetrics_tag", "coremetrics_tag_element");
		intent.putExtra("element_eid", eid);
		intent.putExtra("element_ecat", ELEMENT_CATEGORY_ID);
		ctx.startService(intent);
	}

	/**
	 * A link click carries the pi, nm and hr values as given, with no fixed category.
	 */
	public static final void statsFireLinkClick(Context ctx, String pi,
			String nm, String hr) {
		final Intent intent = new Intent(Intent.ACTION_SYNC, null, ctx,
				CoremetricsSyncService.class);
		intent.putExtra("command", "coremetrics");
		intent.putExtra("coremetrics_tag", "coremetrics_tag_link_click");
		intent.putExtra("link_click_pi", pi);
		intent.putExtra("link_click_nm", nm);
		intent.putExtra("link_click_hr", hr);

		ctx.startService(intent);
	}

	/**
	 * A conversion event passes all four caller values through unchanged as Intent extras, nulls
	 * included.
	 */
	public static final void statsFireConversionEvent(Context ctx, String cid,
			String cat, String ccid, String cpt) {
		final Intent intent = new Intent(Intent.ACTION_SYNC, null, ctx,
				CoremetricsSyncService.class);
		intent.putExtra("command", "coremetrics");
		intent.putExtra("coremetrics_tag", "coremetrics_tag_conversion");
		intent.putExtra("conversion_cid", cid);
		intent.putExtra("conversion_cat", cat);
		intent.putExtra("conversion_ccid", ccid);
		intent.putExtra("conversion_cpt", cpt);

		ctx.startService(intent);
	}

	/**
	 * A page view pairs the caller's pi with the fixed CATEGORY_ID.
	 */
	public static final void statsFirePageView(Context ctx, String pi) {
		final Intent intent = new Intent(Intent.ACTION_SYNC, null, ctx,
				CoremetricsSyncService.class);
		intent.putExtra("command", "coremetrics");
		intent.putExtra("coremetrics_tag", "coremetrics_tag_page_view");
		intent.putExtra("page_view_pi", pi);
		intent.putExtra("page_view_cg", CATEGORY_ID);
		ctx.startService(intent);
	}
}

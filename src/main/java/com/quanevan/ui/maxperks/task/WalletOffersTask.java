/*
 * Loads coupons, offers and, when a zip is given, shop-local offers from the shared
 * MaxperksService, then merges them into one WalletOffer list. Each successful load records its
 * time in a static field that isDataStale checks.
 */
package com.quanevan.ui.maxperks.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanbebex.utils.ui.BasicTask;
import com.lanbebex.utils.ui.BasicTaskListener;
import com.lanbebex.utils.ui.BasicTaskResponse;
import com.quanevan.model.Coupon;
import com.quanevan.model.Offer;
import com.quanevan.model.ShopLocalOffer;
import com.quanevan.model.WalletOffer;
import com.quanevan.net.MaxperksService;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WalletOffersTask extends BasicTask {
	private final String SHOP_LOCAL_COUNT = "200";
    /**
     * Shared by all instances. It is 0 until the first successful load, so isDataStale returns
     * true before then.
     */
    private static long lastUpdateTime = 0;
	private static final int DATA_STALE_TIME_MINS = 480;
	public WalletOffersTask(Context ctx, BasicTaskListener listener) {
		super(ctx, listener);
	}

	public WalletOffersTask(Context ctx, BasicTaskListener listener, int id) {
		super(ctx, listener, id);
	}

	@Override
	protected BasicTaskResponse doTaskJob(Object...params) {
		// Callers must pass email, password, MaxPerks number and zip in this order, all as
		// Strings; the zip may be null or empty.
		String email = (String) params[0];
		String password = (String) params[1];
		String maxPerksNumber = (String) params[2];
		String currentZip = (String) params[3];
		WalletOffersTaskResponse taskResponse = new WalletOffersTaskResponse();

		MaxperksService service = MaxperksService.getInstance(ctx);
		List<Coupon> coupons = service.getCoupons(email, password, maxPerksNumber);
		List<Offer> offers = service.getOffers();
		List<ShopLocalOffer> shopLocalOffers = null;
		if (!TextUtils.isEmpty(currentZip)) {
			shopLocalOffers = service.getShopLocalWalletOffers(currentZip, SHOP_LOCAL_COUNT);
		}
		// Fails only when all three sources return null. Any one non-null list, even an empty one,
		// gives success, with coupons first, then offers, then shop-local offers.
		if (coupons == null && offers == null && shopLocalOffers == null) {
			taskResponse.success = false;
		} else {
			List<WalletOffer> offerList = new ArrayList<WalletOffer>();
			if (coupons != null) {
				for (Coupon coupon : coupons) {
					offerList.add(coupon);
				}
			}
			if (offers != null) {
				for (Offer offer : offers) {
					offerList.add(offer);
				}
			}
			if (shopLocalOffers != null) {
				for (ShopLocalOffer offer : shopLocalOffers) {
					offerList.add(offer);
				}
			}
			taskResponse.success = true;
			taskResponse.walletOffers = offerList;
            lastUpdateTime = (new DateTime()).getMillis();
		}
		return taskResponse;
	}

    public static boolean isDataStale() {
		// Data is stale once 480 minutes pass after the last load: a load at 09:00 stays fresh
		// until 17:00.
		return new DateTime(lastUpdateTime).plusMinutes(DATA_STALE_TIME_MINS).isBeforeNow();
    }
}

/*
 * Converts raw server responses for coupons, offers and shop-local products into wallet model
 * objects. Each string passes through MiscUtils sanitizing, and entries whose date window excludes
 * the current moment are dropped. All three mappers draw ids from one static counter. getCoupons
 * resets the counter to zero; getOffers and getShopLocalOffers continue from where the last call
 * left it. Ids are therefore unique across the three lists when getCoupons runs first and the
 * others follow it. Each mapper writes the counter back after its loop, and a skipped entry never
 * uses up an id.
 */
package com.quanevan.net;

import android.text.TextUtils;

import com.lanbebex.utils.MiscUtils;
import com.quanevan.model.Coupon;
import com.quanevan.model.Offer;
import com.quanevan.model.ShopLocalOffer;
import com.quanevan.model.WalletOfferType;
import com.quanevan.net.json.shc.CouponResponse;
import com.quanevan.net.json.shc.OfferResponse;
import com.quanevan.net.json.shoplocal.ProductInfoFullResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Sanitizer {
	/**
	 * Coupon and offer dates carry no time of day. Their validity checks add one day to the parsed
	 * end date so the expiry day itself still counts.
	 */
	private static final String DATE_FORMAT_COUPONS = "MM/dd/yyyy";
	private static final String DATE_FORMAT_OFFERS = "MM/dd/yyyy";
	/**
	 * Uses a two-digit year, a 12-hour clock and an AM/PM marker. The shop-local check parses this
	 * with Locale.US so the marker is read as English text. It uses the end instant exactly as
	 * given, with no extra day.
	 */
	private static final String DATE_FORMAT_SHOP_LOCAL_OFFERS = "MM/dd/yy hh:mm:ss a";
	
	/**
	 * Next id to hand out, shared by all three mappers. Only getCoupons sets it back to zero.
	 */
	private static long counterWalletOffers = 0;

	/**
	 * Starts numbering at 0. For example, if three raw coupons arrive and the second is expired,
	 * the kept two get ids 0 and 1, and the counter ends at 2, so a following getOffers starts at
	 * 2.
	 */
	public static List<Coupon> getCoupons(List<CouponResponse> rawCoupons) {
		List<Coupon> coupons = new ArrayList<Coupon>();
		counterWalletOffers = 0;
		long _id = counterWalletOffers;
		
		for (CouponResponse rawCoupon : rawCoupons) {
			if (!isCouponValid(rawCoupon)) {
				continue;
			}
			
			Coupon coupon = new Coupon();
			coupon._id = _id;
			// creative flag
			coupon.creativeFlag = MiscUtils.getSanitized(rawCoupon.getCreativeFlag());
			// Only the exact string "1" marks a coupon. Empty values and any other value, such as
			// "0", fall through to COUPONISH_OFFER.
			if (!TextUtils.isEmpty(coupon.creativeFlag) && coupon.creativeFlag.equals("1"))
				// flag set to 1: a coupon
				coupon.type = WalletOfferType.COUPON;
			else
				// flag not set to 1: a coupon-ish offer
				coupon.type = WalletOfferType.COUPONISH_OFFER;
				
			coupon.title = MiscUtils.getSanitized(rawCoupon.getTitle());
			coupon.description = MiscUtils.getSanitized(rawCoupon.getDescription());
			coupon.startDate = MiscUtils.getSanitized(rawCoupon.getStartDate());
			coupon.expDate = MiscUtils.getSanitized(rawCoupon.getExpDate());
			coupon.code = MiscUtils.getSanitized(rawCoupon.getCouponCode());
			coupon.disclaimer = MiscUtils.getSanitized(rawCoupon.getDisclaimer());
			coupon.channel = MiscUtils.getSanitized(rawCoupon.getChannel());
			// Yes/no flags become true only for "Y" or "y" (see getBoolean); anything else,
			// including empty, gives false.
			coupon.oneXCouponFlag = getBoolean(MiscUtils.getSanitized(rawCoupon.getOneXCouponFlag()));
			coupon.redemptionFlag = getBoolean(MiscUtils.getSanitized(rawCoupon.getRedemptionFlag()));
			coupon.imageUrl = MiscUtils.getSanitizedLink(rawCoupon.getProductImageURL());
			coupon.couponUrl = MiscUtils.getSanitizedLink(rawCoupon.getOfferURL());
			coupon.reactivateFlag = getBoolean(MiscUtils.getSanitized(rawCoupon.getOfferReactivateFlag()));
			// Title and code are joined with no separator. For example, "AB" + "C" and "A" + "BC"
			// both give "ABC".
			coupon.unique = coupon.title + coupon.code;
			
			coupons.add(coupon);
			// Incremented only for kept coupons, so ids stay consecutive even when entries are
			// skipped.
			_id++;
		}
		
		// Stored so the next getOffers or getShopLocalOffers call continues numbering after these
		// coupons.
		counterWalletOffers = _id;
		return coupons;
	}
	
	/**
	 * Does not reset the counter. It continues from the value left by the previous mapper call,
	 * and every kept entry gets type OFFER.
	 */
	public static List<Offer> getOffers(List<OfferResponse> rawOffers) {
		List<Offer> offers = new ArrayList<Offer>();
		long _id = counterWalletOffers;
		
		for (OfferResponse rawOffer : rawOffers) {
			if (!isOfferValid(rawOffer)) {
				continue;
			}
			
			Offer offer = new Offer();
			offer._id = _id;
			offer.type = WalletOfferType.OFFER;
			
			offer.offerSequence = MiscUtils.getSanitized(rawOffer.getOfferSequence());
			offer.offerId = MiscUtils.getSanitized(rawOffer.getOfferID());
			offer.productTitle = MiscUtils.getSanitized(rawOffer.getProductTitle());
			offer.currentPrice = MiscUtils.getSanitized(rawOffer.getCurrentPrice());
			// Adds a dollar sign only to plain numbers such as "12" or "12.99". Text such as
			// "FREE" or "2/5", or values already starting with "$", stay as they are.
			if (!TextUtils.isEmpty(offer.currentPrice) && (offer.currentPrice.matches("\\d+") || offer.currentPrice.matches("\\d+\\.\\d+")))
				offer.currentPrice = "$" + offer.currentPrice;
			offer.regularPrice = MiscUtils.getSanitized(rawOffer.getRegularPrice());
			if (!TextUtils.isEmpty(offer.regularPrice) && (offer.regularPrice.matches("\\d+") || offer.regularPrice.matches("\\d+\\.\\d+")))
				offer.regularPrice = "$" + offer.regularPrice;
			offer.productCode = MiscUtils.getSanitized(rawOffer.getProductCode());
			// The availability and perk fields are copied straight from the response without
			// string sanitizing.
			offer.availableOnline = rawOffer.getAvailableOnline();
			offer.availableInStore = rawOffer.getAvailableInStore();
			offer.promoCode = MiscUtils.getSanitized(rawOffer.getPromoCode());
			offer.finePrint = MiscUtils.getSanitized(rawOffer.getFinePrint());
			offer.startDate = MiscUtils.getSanitized(rawOffer.getStartDate());
			offer.endDate = MiscUtils.getSanitized(rawOffer.getEndDate());
			offer.shopLink = MiscUtils.getSanitizedLink(rawOffer.getShopLink());
			offer.description = MiscUtils.getSanitized(rawOffer.getDescription());
			offer.imageUrl = MiscUtils.getSanitizedLink(rawOffer.getImageURL());
			offer.disclaimerString = MiscUtils.getSanitized(rawOffer.getDisclaimerString());
			offer.category = MiscUtils.getSanitized(rawOffer.getCategory());
			offer.priceQualifier = MiscUtils.getSanitized(rawOffer.getPriceQualifier());
			offer.dealInfo = MiscUtils.getSanitized(rawOffer.getDealInfo());
			offer.maxPerksOnly = rawOffer.getMaxPerksOnly();
			offer.appSpecial = rawOffer.getAppSpecial();
			offer.productBrand = MiscUtils.getSanitized(rawOffer.getProductBrand());
			// Built after the dollar prefix is applied. For example, title "Tea" with raw price
			// "3" gives "Tea$3".
			offer.unique = offer.productTitle + offer.currentPrice;
			
			offers.add(offer);
			_id++;
		}
		
		counterWalletOffers = _id;
		return offers;
	}
	
	/**
	 * Continues numbering from the shared counter like getOffers. Validity here uses the promotion
	 * start and end dates rather than the listing dates.
	 */
	public static List<ShopLocalOffer> getShopLocalOffers(List<ProductInfoFullResponse> products) {
		List<ShopLocalOffer> offers = new ArrayList<ShopLocalOffer>();
		long _id = counterWalletOffers;
		
		for (ProductInfoFullResponse prod : products) {
			if (!isShopLocalOfferValid(prod)) {
				continue;
			}
			
			ShopLocalOffer offer = new ShopLocalOffer();
			offer._id = _id;
			offer.type = WalletOfferType.SHOP_LOCAL_OFFER;
			
			offer.actualPostStart = MiscUtils.getSanitized(prod.getActualPostStart());
			offer.additionalDealInfo = MiscUtils.getSanitized(prod.getAdditionalDealInfo());
			offer.availableOnline = MiscUtils.getSanitized(prod.getAvailableOnline());
			offer.availableOnlineProductCode = MiscUtils.getSanitized(prod.getAvailableOnlineProductCode());
			offer.brandId = MiscUtils.getSanitized(prod.getBrandId());
			offer.brandName = MiscUtils.getSanitized(prod.getBrandName());
			offer.buyNow = MiscUtils.getSanitizedLink(prod.getBuyNow());
			offer.description = MiscUtils.getSanitized(prod.getDescription());
			offer.finalPrice = MiscUtils.getSanitized(prod.getFinalPrice());
			offer.fineprint = MiscUtils.getSanitized(prod.getFineprint());
			offer.gridListingOfferId = MiscUtils.getSanitized(prod.getGridListingOfferId());
			offer.highPrice = MiscUtils.getSanitized(prod.getHighPrice());
			offer.image = MiscUtils.getSanitizedLink(prod.getImage());
			offer.imageFlag = MiscUtils.getSanitized(prod.getImageFlag());
			offer.interestExposureRatio = MiscUtils.getSanitized(prod.getInterestExposureRatio());
			offer.listingEnd = MiscUtils.getSanitized(prod.getListingEnd());
			offer.listingId = MiscUtils.getSanitized(prod.getListingId());
			offer.listingStart = MiscUtils.getSanitized(prod.getListingStart());
			offer.lowPrice = MiscUtils.getSanitized(prod.getLowPrice());
			offer.originalDeal = MiscUtils.getSanitized(prod.getOriginalDeal());
			offer.pretailerId = MiscUtils.getSanitized(prod.getPretailerId());
			offer.pretailerName = MiscUtils.getSanitized(prod.getPretailerName());
			offer.price = MiscUtils.getSanitized(prod.getPrice());
			offer.priceQualifier = MiscUtils.getSanitized(prod.getPriceQualifier());
			offer.productDescription = MiscUtils.getSanitized(prod.getProductDescription());
			offer.promotionCode = MiscUtils.getSanitized(prod.getPromotionCode());
			offer.promotionEndDate = MiscUtils.getSanitized(prod.getPromotionEndDate());
			offer.promotionPostEndDate = MiscUtils.getSanitized(prod.getPromotionPostEndDate());
			offer.promotionPostStartDate = MiscUtils.getSanitized(prod.getPromotionPostStartDate());
			offer.promotionStartDate = MiscUtils.getSanitized(prod.getPromotionStartDate());
			offer.promotionTypeId = MiscUtils.getSanitized(prod.getPromotionTypeId());
			offer.retailerProductCode = MiscUtils.getSanitized(prod.getRetailerProductCode());
			offer.score = MiscUtils.getSanitized(prod.getScore());
			offer.title = MiscUtils.getSanitized(prod.getTitle());
			offer.totalInterestExposureRatio = MiscUtils.getSanitized(prod.getTotalInterestExposureRatio());
			offer.vo = MiscUtils.getSanitized(prod.getVo());
			// Title and retailer product code are joined with no separator, like the coupon key.
			offer.unique = offer.title + offer.retailerProductCode;
			
			offers.add(offer);
			_id++;
		}
		
		counterWalletOffers = _id;
		return offers;
	}

	/**
	 * An entry is rejected only when both dates are present, both parse, and now falls outside the
	 * window. A missing date keeps the entry, and so does any failure thrown during parsing.
	 */
	private static boolean isCouponValid(CouponResponse coupon) {
		String start = MiscUtils.getSanitized(coupon.getStartDate());
		String end = MiscUtils.getSanitized(coupon.getExpDate());
		if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
			// both dates are present
			try {
				DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_FORMAT_COUPONS);
				DateTime startDate = fmt.parseDateTime(start);
				// Start 01/01/2024 and expiry 01/31/2024 give a window that ends at the start of
				// 02/01/2024, so the coupon shows all through 01/31.
				DateTime endDate = fmt.parseDateTime(end).plusDays(1);
				// isBeforeNow is strict, so a start instant equal to now is rejected. The end must
				// still lie after now.
				if (!startDate.isBeforeNow() || !endDate.isAfterNow())
					return false;
			} catch (Throwable t) {
				// ignore, treat as valid
				t.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Null and empty both count as false, and the comparison ignores case.
	 */
	private static boolean getBoolean(String flag) {
		return (!TextUtils.isEmpty(flag) && flag.equalsIgnoreCase("Y"));
	}
	
	/**
	 * Same rule as isCouponValid, applied to the offer's start and end dates with the same one-day
	 * extension.
	 */
	private static boolean isOfferValid(OfferResponse offer) {
		String start = MiscUtils.getSanitized(offer.getStartDate());
		String end = MiscUtils.getSanitized(offer.getEndDate());
		if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
			// both dates are present
			try {
				DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_FORMAT_OFFERS);
				DateTime startDate = fmt.parseDateTime(start);
				DateTime endDate = fmt.parseDateTime(end).plusDays(1);
				if (!startDate.isBeforeNow() || !endDate.isAfterNow())
					return false;
			} catch (Throwable t) {
				// ignore, treat as valid
				t.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Unlike the other two checks, the end is not extended. An end of "01/31/24 11:59:59 PM" stops
	 * the offer at that second.
	 */
	private static boolean isShopLocalOfferValid(ProductInfoFullResponse product) {
		String start = MiscUtils.getSanitized(product.getPromotionStartDate());
		String end = MiscUtils.getSanitized(product.getPromotionEndDate());
		if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
			// both dates are present
			try {
				// The locale is set so "AM" and "PM" parse on devices whose default language uses
				// different marker text.
				DateTimeFormatter fmt = DateTimeFormat.forPattern(DATE_FORMAT_SHOP_LOCAL_OFFERS).withLocale(Locale.US);
				DateTime startDate = fmt.parseDateTime(start);
				DateTime endDate = fmt.parseDateTime(end);
				// Start must be strictly before now and end strictly after now. Otherwise the
				// product is dropped and consumes no id.
				if (!startDate.isBeforeNow() || !endDate.isAfterNow())
					return false;
			} catch (Throwable t) {
				// ignore, treat as valid
				t.printStackTrace();
			}
		}
		return true;
	}
}

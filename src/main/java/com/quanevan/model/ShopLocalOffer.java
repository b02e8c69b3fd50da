/*
 * Wallet offer built from a listing with brand, price range and promotion data. Every field is a
 * public string, including counts, ratios and flags such as availableOnline, so any parsing or
 * conversion happens wherever these objects are read. Equality comes from WalletOffer's unique
 * field.
 */
package com.quanevan.model;

public class ShopLocalOffer extends WalletOffer {

	public String vo;
	public String listingStart;
	public String gridListingOfferId;
	public String description;
	public String listingId;
	public String lowPrice;
	public String productDescription;
	public String fineprint;
	public String title;
	public String availableOnlineProductCode;
	public String image;
	public String brandId;
	public String buyNow;
	public String retailerProductCode;
	public String highPrice;
	public String additionalDealInfo;
	public String listingEnd;
	public String totalInterestExposureRatio;
	public String interestExposureRatio;
	public String score;
	public String imageFlag;
	public String brandName;
	public String price;
	public String originalDeal;
	public String availableOnline;

	/**
	 * Promotion-level strings, held alongside the listing data above.
	 */
	public String pretailerId;
	public String pretailerName;
	public String promotionTypeId;
	public String promotionCode;
	public String priceQualifier;
	public String promotionStartDate;
	public String promotionEndDate;
	public String promotionPostStartDate;
	public String promotionPostEndDate;
	public String finalPrice;
	public String actualPostStart;
}

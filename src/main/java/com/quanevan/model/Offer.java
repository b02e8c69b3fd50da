/*
 * Wallet offer with product, pricing and availability data. Prices and dates are kept as strings,
 * while availability and special flags are booleans. It adds no behaviour, so equality comes from
 * the unique field in WalletOffer.
 */
package com.quanevan.model;

public class Offer extends WalletOffer {

	public String dealInfo;
	public String finePrint;
	public boolean appSpecial;
	public String currentPrice;
	public String regularPrice;
	public String priceQualifier;
	public boolean maxPerksOnly;
	public String disclaimerString;
	public String category;
	public String shopLink;
	public String promoCode;
	public String description;
	public String productCode;
	public String productBrand;
	public String productTitle;
	public String startDate;
	public String endDate;
	public String imageUrl;
	public String offerId;
	public boolean availableOnline;
	public boolean availableInStore;
	public String offerSequence;
}

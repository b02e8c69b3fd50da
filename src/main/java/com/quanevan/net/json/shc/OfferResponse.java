/*
 * Holds one offer. Code can build or edit an instance as well as parse one, because each of its
 * twenty-two fields has a setter. Text fields stay strings, including prices and dates. The four
 * flags maxPerksOnly, appSpecial, availableOnline and availableInStore are booleans. Unlike
 * OldOfferResponse, its field names start in lowercase.
 */
package com.quanevan.net.json.shc;

public class OfferResponse {

	/**
	 * offerID and offerSequence are separate strings; nothing here links one to the other or
	 * checks either for uniqueness.
	 */
	private String offerID;
	private String imageURL;
	private String category;
	private String productBrand;
	private String productTitle;
	private String dealInfo;
	/**
	 * The boolean flags default to false, so a reply that leaves one out cannot be told apart from
	 * a reply that sends false.
	 */
	private boolean maxPerksOnly;
	private boolean appSpecial;
	/**
	 * Prices are strings as received, so parse them before comparing: as text, "10.00" sorts
	 * before "9.99".
	 */
	private String currentPrice;
	private String regularPrice;
	/**
	 * startDate and endDate are unparsed text, and nothing here checks that startDate comes before
	 * endDate.
	 */
	private String startDate;
	private String endDate;
	private String shopLink;
	private String productCode;
	private String promoCode;
	private String priceQualifier;
	private String description;
	private boolean availableOnline;
	private boolean availableInStore;
	/**
	 * finePrint and disclaimerString are separate fields; reading one never falls back to the
	 * other.
	 */
	private String finePrint;
	private String disclaimerString;
	private String offerSequence;

	public String getOfferID() {
		return offerID;
	}

	public String getOfferSequence() {
		return offerSequence;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getCategory() {
		return category;
	}

	public String getProductBrand() {
		return productBrand;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getDealInfo() {
		return dealInfo;
	}

	public boolean getMaxPerksOnly() {
		return maxPerksOnly;
	}

	public boolean getAppSpecial() {
		return appSpecial;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getRegularPrice() {
		return regularPrice;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getShopLink() {
		return shopLink;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public String getPriceQualifier() {
		return priceQualifier;
	}

	public String getDescription() {
		return description;
	}

	public boolean getAvailableOnline() {
		return availableOnline;
	}

	public boolean getAvailableInStore() {
		return availableInStore;
	}

	public String getFinePrint() {
		return finePrint;
	}

	/**
	 * Each setter stores its argument as given, with no null, format or range check.
	 */
	public void setOfferID(String offerID) {
		this.offerID = offerID;
	}

	public void setOfferSequence(String offerSequence) {
		this.offerSequence = offerSequence;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setProductBrand(String productBrand) {
		this.productBrand = productBrand;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public void setDealInfo(String dealInfo) {
		this.dealInfo = dealInfo;
	}

	public void setMaxPerksOnly(boolean maxPerksOnly) {
		this.maxPerksOnly = maxPerksOnly;
	}

	public void setAppSpecial(boolean appSpecial) {
		this.appSpecial = appSpecial;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public void setRegularPrice(String regularPrice) {
		this.regularPrice = regularPrice;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setShopLink(String shopLink) {
		this.shopLink = shopLink;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public void setPriceQualifier(String priceQualifier) {
		this.priceQualifier = priceQualifier;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAvailableOnline(boolean availableOnline) {
		this.availableOnline = availableOnline;
	}

	public void setAvailableInStore(boolean availableInStore) {
		this.availableInStore = availableInStore;
	}

	public void setFinePrint(String finePrint) {
		this.finePrint = finePrint;
	}

	public String getDisclaimerString() {
		return disclaimerString;
	}

	public void setDisclaimerString(String disclaimerString) {
		this.disclaimerString = disclaimerString;
	}
}

/*
 * Holds one product listing as Gson binds it from a reply, with every value kept as a String
 * whatever its JSON type. Gson runs the empty constructor and then fills the private fields by
 * reflection; there are no setters, so after binding the object is read only through its getters.
 * Keys missing from the JSON leave their field null, and keys not declared here are skipped.
 */
package com.quanevan.net.json.shoplocal;

import com.google.gson.annotations.SerializedName;

public class ProductInfoFullResponse {
	private String title;
	private String vo;
	@SerializedName("listingid")
	private String listingId;
	@SerializedName("gridlistingofferid")
	private String gridListingOfferId;
	private String description;
	@SerializedName("retailerproductcode")
	private String retailerProductCode;
	@SerializedName("availableonline")
	private String availableOnline;
	@SerializedName("availableonlineproductcode")
	private String availableOnlineProductCode;
	@SerializedName("buynow")
	private String buyNow;
	@SerializedName("imageflag")
	private String imageFlag;
	/**
	 * Fields without an annotation, such as image, score, price and fineprint, are read from a key
	 * equal to the field name, so renaming them changes which key they bind to.
	 */
	private String image;
	private String score;
	/**
	 * Dates such as listingStart are kept as raw text; no parsing or ordering check happens here.
	 */
	@SerializedName("listingstart")
	private String listingStart;
	@SerializedName("listingend")
	private String listingEnd;
	@SerializedName("actualpoststart")
	private String actualPostStart;
	/**
	 * Price fields are text; Gson's String adapter also stores a JSON number as its literal text,
	 * so 4.5 arrives as "4.5" and callers must parse it and handle null.
	 */
	@SerializedName("finalprice")
	private String finalPrice;
	@SerializedName("pricequalifier")
	private String priceQualifier;
	@SerializedName("totalinterestexposureratio")
	private String totalInterestExposureRatio;
	@SerializedName("promotionenddate")
	private String promotionEndDate;
	@SerializedName("pretailername")
	private String pretailerName;
	@SerializedName("brandname")
	private String brandName;
	@SerializedName("pretailerid")
	private String pretailerId;
	@SerializedName("promotiontypeid")
	private String promotionTypeId;
	@SerializedName("promotionstartdate")
	private String promotionStartDate;
	@SerializedName("brandid")
	private String brandId;
	@SerializedName("promotioncode")
	private String promotionCode;
	@SerializedName("productdescription")
	private String productDescription;
	@SerializedName("interestexposureratio")
	private String interestExposureRatio;
	@SerializedName("additionaldealinfo")
	private String additionalDealInfo;
	@SerializedName("originaldeal")
	private String originalDeal;
	@SerializedName("promotionpoststartdate")
	private String promotionPostStartDate;
	@SerializedName("promotionpostenddate")
	private String promotionPostEndDate;
	@SerializedName("highprice")
	private String highPrice;
	@SerializedName("lowprice")
	private String lowPrice;
	private String price;
	private String fineprint;

	/**
	 * Gson calls this no-argument constructor before filling fields, so every field starts null.
	 */
	public ProductInfoFullResponse() {

	}

	public String getAdditionalDealInfo() {
		return additionalDealInfo;
	}

	public String getBuyNow() {
		return buyNow;
	}

	public String getFineprint() {
		return fineprint;
	}

	public String getGridListingOfferId() {
		return gridListingOfferId;
	}

	public String getImage() {
		return image;
	}

	public String getImageFlag() {
		return imageFlag;
	}

	public String getInterestExposureRatio() {
		return interestExposureRatio;
	}

	public String getListingId() {
		return listingId;
	}

	public String getOriginalDeal() {
		return originalDeal;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceQualifier() {
		return priceQualifier;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public String getRetailerProductCode() {
		return retailerProductCode;
	}

	public String getScore() {
		return score;
	}

	public String getTitle() {
		return title;
	}

	public String getTotalInterestExposureRatio() {
		return totalInterestExposureRatio;
	}

	public String getVo() {
		return vo;
	}

	public String getActualPostStart() {
		return actualPostStart;
	}

	public String getAvailableOnline() {
		return availableOnline;
	}

	public String getAvailableOnlineProductCode() {
		return availableOnlineProductCode;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getDescription() {
		return description;
	}

	public String getFinalPrice() {
		return finalPrice;
	}

	public String getHighPrice() {
		return highPrice;
	}

	public String getListingEnd() {
		return listingEnd;
	}

	public String getListingStart() {
		return listingStart;
	}

	public String getLowPrice() {
		return lowPrice;
	}

	public String getPretailerId() {
		return pretailerId;
	}

	public String getPretailerName() {
		return pretailerName;
	}

	public String getPromotionCode() {
		return promotionCode;
	}

	public String getPromotionEndDate() {
		return promotionEndDate;
	}

	public String getPromotionPostEndDate() {
		return promotionPostEndDate;
	}

	public String getPromotionPostStartDate() {
		return promotionPostStartDate;
	}

	public String getPromotionStartDate() {
		return promotionStartDate;
	}

	public String getPromotionTypeId() {
		return promotionTypeId;
	}

}

/*
 * Holds one product as Gson binds it under a product reply's data key, with all values as String.
 * Its keys and field names repeat a subset of ProductInfoFullResponse, but the two classes are
 * separate, so a mapping changed in one is not carried to the other. Missing keys leave fields
 * null and keys it does not declare are skipped.
 */
package com.quanevan.net.json.shoplocal;

import com.google.gson.annotations.SerializedName;

public class ProductInfoResponse {
	private String title;
	private String vo;
	/**
	 * Annotation strings must match the reply's lowercase keys exactly; a mismatch leaves the
	 * field null without any error.
	 */
	@SerializedName("listingid")
	private String listingId;
	@SerializedName("gridlistingofferid")
	private String gridListingOfferId;
	@SerializedName("retailerproductcode")
	private String retailerProductCode;
	@SerializedName("buynow")
	private String buyNow;
	@SerializedName("imageflag")
	private String imageFlag;
	private String image;
	private String score;
	@SerializedName("pricequalifier")
	private String priceQualifier;
	@SerializedName("totalinterestexposureratio")
	private String totalInterestExposureRatio;
	@SerializedName("productdescription")
	private String productDescription;
	@SerializedName("interestexposureratio")
	private String interestExposureRatio;
	@SerializedName("additionaldealinfo")
	private String additionalDealInfo;
	@SerializedName("originaldeal")
	private String originalDeal;
	private String price;
	private String fineprint;

	/**
	 * Empty constructor used by Gson; fields stay null until bound.
	 */
	public ProductInfoResponse() {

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

}

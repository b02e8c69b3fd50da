/*
 * Holds one store as Gson binds it, used both as the single data object of StoreCollectionResponse
 * and as each list entry of StoresCollectionResponse. Every value, including ids, coordinates,
 * flags and logo sizes, is kept as a String, so callers parse what they need and must check for
 * null, since missing keys leave fields null. Annotated fields read the lowercase key named in the
 * annotation; the rest read a key equal to the field name.
 */
package com.quanevan.net.json.shoplocal;

import com.google.gson.annotations.SerializedName;

public class StoreInfoResponse {
	private String vo;
	@SerializedName("storeid")
	private String storeId;
	@SerializedName("merchantstoreno")
	private String merchantStoreNo;
	/**
	 * Logo sizes are text; Integer.parseInt("48") gives 48, but a null or non-numeric value
	 * throws, so guard before parsing.
	 */
	@SerializedName("pretailerlogothumbheight")
	private String pretailerLogoThumbHeight;
	@SerializedName("pretailerlogothumbwidth")
	private String pretailerLogoThumbWidth;
	@SerializedName("pretailerlogothumblocation")
	private String pretailerLogoThumbLocation;
	@SerializedName("promotioncount")
	private String promotionCount;
	@SerializedName("previewpromotioncount")
	private String previewPromotionCount;
	@SerializedName("storeref")
	private String storeRef;
	private String name;
	/**
	 * address1, address2, city, state, phone, link, description and hours bind to keys spelled
	 * exactly like the fields.
	 */
	private String address1;
	private String address2;
	private String city;
	private String state;
	/**
	 * Postal codes stay text, which keeps leading zeros: "02134" parsed as an int would become
	 * 2134.
	 */
	@SerializedName("postalcode")
	private String postalCode;
	@SerializedName("countryid")
	private String countryId;
	@SerializedName("phoneareacode")
	private String phoneAreaCode;
	private String phone;
	@SerializedName("rowstatustypeid")
	private String rowStatusTypeId;
	/**
	 * Coordinates are text; convert with Double.parseDouble after a null check, since nothing here
	 * validates their range.
	 */
	@SerializedName("latituderadians")
	private String latitudeRadians;
	@SerializedName("longituderadians")
	private String longitudeRadians;
	@SerializedName("datasourcekey")
	private String datasourceKey;
	/**
	 * Flags are strings, so compare them with equals rather than treating them as booleans.
	 */
	@SerializedName("displaypretailerlogoflag")
	private String displayPretailerLogoFlag;
	@SerializedName("contentflag")
	private String contentFlag;
	@SerializedName("pretailerid")
	private String pretailerId;
	@SerializedName("pretailername")
	private String pretailerName;
	@SerializedName("zipcode5")
	private String zipCode5;
	@SerializedName("zipcodeplus4")
	private String zipCodePlus4;
	private String link;
	private String description;
	private String hours;

	/**
	 * Empty constructor used by Gson before binding; every field starts null.
	 */
	public StoreInfoResponse() {
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getContentFlag() {
		return contentFlag;
	}

	public String getCountryId() {
		return countryId;
	}

	public String getDatasourceKey() {
		return datasourceKey;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayPretailerLogoFlag() {
		return displayPretailerLogoFlag;
	}

	public String getHours() {
		return hours;
	}

	public String getLatitudeRadians() {
		return latitudeRadians;
	}

	public String getLink() {
		return link;
	}

	public String getLongitudeRadians() {
		return longitudeRadians;
	}

	public String getMerchantStoreNo() {
		return merchantStoreNo;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneAreaCode() {
		return phoneAreaCode;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getPretailerId() {
		return pretailerId;
	}

	public String getPretailerLogoThumbHeight() {
		return pretailerLogoThumbHeight;
	}

	public String getPretailerLogoThumbLocation() {
		return pretailerLogoThumbLocation;
	}

	public String getPretailerLogoThumbWidth() {
		return pretailerLogoThumbWidth;
	}

	public String getPretailerName() {
		return pretailerName;
	}

	public String getPreviewPromotionCount() {
		return previewPromotionCount;
	}

	public String getPromotionCount() {
		return promotionCount;
	}

	public String getRowStatusTypeId() {
		return rowStatusTypeId;
	}

	public String getState() {
		return state;
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreRef() {
		return storeRef;
	}

	public String getVo() {
		return vo;
	}

	public String getZipCode5() {
		return zipCode5;
	}

	public String getZipCodePlus4() {
		return zipCodePlus4;
	}

}

/*
 * Holds one offer in the older layout listed by OldOffersResponse. All nineteen fields are
 * strings, including the MaxPerksOnly flag, the prices and the dates, and each has a getter but no
 * setter. By contrast, OfferResponse uses booleans for its flags and lets callers set values.
 */
package com.quanevan.net.json.shc;

public class OldOfferResponse {
    private String OfferID;
    private String ProductBrand;
    private String ProductName;
    private String OfferDetails;
    private String LimitationsExclusions;
    private String OfferHighlight;
    private String OfferSequence;
    private String OfferImageURL;
    private String ShopNowLink;
    /**
     * Several names differ from OfferResponse (ProductName against productTitle, ExpirationDate
     * against endDate, ShopNowLink against shopLink), so the same JSON does not fill both classes
     * alike.
     */
    private String ExpirationDate;
    private String OfferType;
    private String DisclaimerURL;
    private String PromoCode;
    private String StartDate;
    private String SKUNumber;
    private String Category;
    /**
     * MaxPerksOnly is text, not a boolean, so callers decide what its value means; null means the
     * key was absent.
     */
    private String MaxPerksOnly;
    private String CurrentPrice;
    private String RegularPrice;

    public String getOfferID() {
        return OfferID;
    }

    public String getProductBrand() {
        return ProductBrand;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getLimitationsExclusions() {
        return LimitationsExclusions;
    }

    public String getOfferHighlight() {
        return OfferHighlight;
    }

    public String getOfferSequence() {
        return OfferSequence;
    }

    public String getOfferImageURL() {
        return OfferImageURL;
    }

    public String getOfferType() {
        return OfferType;
    }

    public String getMaxPerksOnly() {
        return MaxPerksOnly;
    }

    public String getCategory() {
        return Category;
    }

    public String getCurrentPrice() {
        return CurrentPrice;
    }

    public String getRegularPrice() {
        return RegularPrice;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public String getShopNowLink() {
        return ShopNowLink;
    }

    public String getSKUNumber() {
        return SKUNumber;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getOfferDetails() {
        return OfferDetails;
    }

    public String getPromoCode() {
        return PromoCode;
    }

    public String getDisclaimerURL() {
        return DisclaimerURL;
    }

}

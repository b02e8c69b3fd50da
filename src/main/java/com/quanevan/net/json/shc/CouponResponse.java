/*
 * Holds one coupon from CouponsResponse's Offers list. Every field is kept as a raw string with no
 * parsing or checks, including the dates, URLs and flags.
 */
package com.quanevan.net.json.shc;

public class CouponResponse {
    private String Title;
    private String Description;
    /**
     * StartDate and ExpDate stay as received text, so any date comparison has to parse them at the
     * call site.
     */
    private String StartDate;
    private String ExpDate;
    private String CouponCode;
    private String Disclaimer;
    private String Channel;
    private String OfferURL;
    /**
     * The four flag fields are strings, not booleans, so callers must compare their text
     * themselves; a missing key gives null.
     */
    private String OneXCouponFlag;
    private String RedemptionFlag;
    private String CreativeFlag;
    private String ProductImageURL;
    private String OfferReactivateFlag;

    public String getTitle() {
        return Title;
    }

    public String getDescription() {
        return Description;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getExpDate() {
        return ExpDate;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public String getDisclaimer() {
        return Disclaimer;
    }

    public String getChannel() {
        return Channel;
    }

    public String getOneXCouponFlag() {
        return OneXCouponFlag;
    }

    public String getRedemptionFlag() {
        return RedemptionFlag;
    }

    public String getCreativeFlag() {
        return CreativeFlag;
    }

    public String getProductImageURL() {
        return ProductImageURL;
    }

    public String getOfferURL() {
        return OfferURL;
    }

    public String getOfferReactivateFlag() {
        return OfferReactivateFlag;
    }
}

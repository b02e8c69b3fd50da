/*
 * Coupon entry of a wallet that keeps its display text, dates, links and flags as plain public
 * fields with no behaviour of its own.
 */
package com.quanevan.model;

public class Coupon extends WalletOffer {

	public String channel;
	public String creativeFlag;
	public String disclaimer;
	public String imageUrl;
	public boolean oneXCouponFlag;
	public boolean redemptionFlag;
	public boolean reactivateFlag;
	public String code;
	public String description;
	public String startDate;
	public String expDate;
	public String couponUrl;
	public String title;
}

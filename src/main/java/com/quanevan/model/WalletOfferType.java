/*
 * Kinds of wallet entry that a WalletOffer's type field can take.
 */
package com.quanevan.model;

public enum WalletOfferType {
	COUPON, OFFER, COUPONISH_OFFER, SHOP_LOCAL_OFFER;
}

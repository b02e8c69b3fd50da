package com.quanevan.model;

public class WalletOffer extends Model {

	// sometimes there is a separate id for a coupon (like for zip code
	// search) and sometimes not (wallet coupon)
	public String unique;
	public WalletOfferType type;

	/**
	 * An offer equals itself, and another offer when both have a non-null unique and the values
	 * match; null and non-WalletOffers are never equal. hashCode is not overridden, so hashed
	 * collections will not match offers that are equal here.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof WalletOffer)) {
			return false;
		}
		WalletOffer offer = (WalletOffer) o;
		if (unique != null && offer.unique != null) {
			return unique.equals(offer.unique);
		}
		return false;
	}
}

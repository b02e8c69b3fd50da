package com.quanevan.net.json.shc;

import java.util.List;

/**
 * Extends BasicMaxperksResponse, so success is read from the capitalised Success key without a
 * naming policy.
 */
public class CouponsResponse extends BasicMaxperksResponse {

	private List<CouponResponse> Offers;

	public List<CouponResponse> getOffers() {
		return Offers;
	}
}
